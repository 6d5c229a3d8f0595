/*
 * Carries an access token and its token type as public string fields.
 */
package br.com.draberen.bean;

public class Authenticated {

    public String access_token;
    public String token_type;

}
