/*
 * Tests GeneralHelper's Facebook, Twitter and Instagram decoders on small hand-written JSON. In
 * each case the decoder is expected to stop at the first item missing a field it needs, and to
 * return only the items decoded before it.
 */
package br.com.draberen;

import static org.junit.Assert.assertEquals;

import br.com.draberen.bean.Facebook;
import br.com.draberen.bean.Instagram;
import br.com.draberen.bean.Twitter;
import br.com.draberen.db.GeneralHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedDecodingTest {

    private final GeneralHelper helper = GeneralHelper.get();

    @Test
    public void facebookSkipsStatusTakesTheCaptionAndStopsAtABrokenItem() {
        List<Facebook> posts = helper.decodeFacebookJson("{\"data\":["
                + "{\"id\":\"1\",\"type\":\"status\",\"message\":\"oi\"},"
                + "{\"id\":\"2\",\"type\":\"link\",\"caption\":\"Loja\",\"picture\":\"p\",\"created_time\":\"t\"},"
                + "{\"id\":\"3\",\"type\":\"photo\",\"picture\":\"p\",\"created_time\":\"t\"},"
                + "{\"id\":\"4\",\"type\":\"photo\",\"message\":\"m\",\"picture\":\"p\",\"created_time\":\"t\"}]}");
        assertEquals(1, posts.size());
        assertEquals("2", posts.get(0).getId());
        assertEquals("Loja", posts.get(0).getMessage());
    }

    @Test
    public void twitterDropsNormalFromThePictureAndStopsAtABrokenItem() {
        List<Twitter> tweets = helper.decodeTwitterJson("["
                + "{\"id\":\"1\",\"text\":\"a\",\"user\":{\"profile_image_url\":\"http://x/p_normal.png\"},\"created_at\":\"c\"},"
                + "{\"id\":\"2\",\"user\":{\"profile_image_url\":\"u\"},\"created_at\":\"c\"},"
                + "{\"id\":\"3\",\"text\":\"c\",\"user\":{\"profile_image_url\":\"u\"},\"created_at\":\"c\"}]");
        assertEquals(1, tweets.size());
        assertEquals("http://x/p.png", tweets.get(0).getUserProfileImageUrl());
    }

    @Test
    public void instagramStopsAtAnItemWithoutCaption() {
        List<Instagram> photos = helper.decodeInstagramJson("{\"data\":["
                + "{\"id\":\"1\",\"caption\":{\"text\":\"a\"},\"images\":{\"standard_resolution\":{\"url\":\"u\"}},\"link\":\"l\",\"created_time\":\"1\"},"
                + "{\"id\":\"2\",\"caption\":null,\"images\":{\"standard_resolution\":{\"url\":\"u\"}},\"link\":\"l\",\"created_time\":\"1\"}]}");
        assertEquals(1, photos.size());
        assertEquals("l", photos.get(0).getLink());
    }
}
