/*
 * Holds one event record as fourteen string fields, each with a getter and setter. The
 * constructor's parameter order is the column order GeneralHelper.getEventosFromDB assumes when it
 * reads cursor positions 0 to 13. The field names match the column names DatabaseConnector writes
 * and the JSON keys decodeEventoJson reads. Equality and hashing cover every field, so
 * GeneralHelper.synchronizeEventos treats any difference between a stored event and a fetched one
 * as a change.
 */
package br.com.draberen.bean;

public class Evento {
    private String even_codi;
    private String even_usua;
    private String even_titu;
    private String even_desc;
    private String even_loca;
    private String even_ende;
    private String even_cidd;
    private String even_data;
    private String even_hora;
    private String even_valo;
    private String even_orga;
    private String even_mail;
    private String even_fone;
    private String even_imag;

    /**
     * Arguments are stored as given, with no null or format check. Callers building from a cursor
     * pass columns 0 to 13 in exactly this order, so reordering these parameters silently swaps
     * fields read from the database.
     */
    public Evento(String even_codi, String even_usua, String even_titu, String even_desc, String even_loca, String even_ende, String even_cidd, String even_data, String even_hora, String even_valo, String even_orga, String even_mail, String even_fone, String even_imag) {
        this.even_codi = even_codi;
        this.even_usua = even_usua;
        this.even_titu = even_titu;
        this.even_desc = even_desc;
        this.even_loca = even_loca;
        this.even_ende = even_ende;
        this.even_cidd = even_cidd;
        this.even_data = even_data;
        this.even_hora = even_hora;
        this.even_valo = even_valo;
        this.even_orga = even_orga;
        this.even_mail = even_mail;
        this.even_fone = even_fone;
        this.even_imag = even_imag;
    }

    /**
     * Leaves every field null. Such an instance equals any other all-null Evento, and its toString
     * returns null.
     */
    public Evento() {
    }

    /**
     * DatabaseConnector uses even_codi as the key to update, delete and look up rows.
     * GeneralHelper.synchronizeEventos passes it to Integer.parseInt, so it must hold a decimal
     * integer string there.
     */
    public String getEven_codi() {
        return even_codi;
    }

    public void setEven_codi(String even_codi) {
        this.even_codi = even_codi;
    }

    public String getEven_usua() {
        return even_usua;
    }

    public void setEven_usua(String even_usua) {
        this.even_usua = even_usua;
    }

    public String getEven_titu() {
        return even_titu;
    }

    public void setEven_titu(String even_titu) {
        this.even_titu = even_titu;
    }

    public String getEven_desc() {
        return even_desc;
    }

    public void setEven_desc(String even_desc) {
        this.even_desc = even_desc;
    }

    public String getEven_loca() {
        return even_loca;
    }

    public void setEven_loca(String even_loca) {
        this.even_loca = even_loca;
    }

    public String getEven_ende() {
        return even_ende;
    }

    public void setEven_ende(String even_ende) {
        this.even_ende = even_ende;
    }

    public String getEven_cidd() {
        return even_cidd;
    }

    public void setEven_cidd(String even_cidd) {
        this.even_cidd = even_cidd;
    }

    /**
     * even_data is compared as text against today's date formatted as yyyy-MM-dd, both when old
     * rows are deleted and when rows are listed, so it must use that zero-padded form to sort
     * correctly.
     */
    public String getEven_data() {
        return even_data;
    }

    public void setEven_data(String even_data) {
        this.even_data = even_data;
    }

    /**
     * even_hora is the second sort key after even_data when stored events are listed. A change in
     * it alone makes synchronizeEventos reschedule the alarm.
     */
    public String getEven_hora() {
        return even_hora;
    }

    public void setEven_hora(String even_hora) {
        this.even_hora = even_hora;
    }

    public String getEven_valo() {
        return even_valo;
    }

    public void setEven_valo(String even_valo) {
        this.even_valo = even_valo;
    }

    public String getEven_orga() {
        return even_orga;
    }

    public void setEven_orga(String even_orga) {
        this.even_orga = even_orga;
    }

    public String getEven_mail() {
        return even_mail;
    }

    public void setEven_mail(String even_mail) {
        this.even_mail = even_mail;
    }

    public String getEven_fone() {
        return even_fone;
    }

    public void setEven_fone(String even_fone) {
        this.even_fone = even_fone;
    }

    public String getEven_imag() {
        return even_imag;
    }

    public void setEven_imag(String even_imag) {
        this.even_imag = even_imag;
    }

    /**
     * Combines all fourteen fields in alphabetical name order: each step multiplies the running
     * value by 31 and adds the field's hash, or 0 for null, and int overflow wraps silently. Two
     * all-null instances both hash to 1 multiplied by 31 fourteen times, wrapped to int.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null field adds 0 but still multiplies the running value by 31, so a field's position
        // still affects the result.
        result = prime * result
                + ((even_cidd == null) ? 0 : even_cidd.hashCode());
        result = prime * result
                + ((even_codi == null) ? 0 : even_codi.hashCode());
        result = prime * result
                + ((even_data == null) ? 0 : even_data.hashCode());
        result = prime * result
                + ((even_desc == null) ? 0 : even_desc.hashCode());
        result = prime * result
                + ((even_ende == null) ? 0 : even_ende.hashCode());
        result = prime * result
                + ((even_fone == null) ? 0 : even_fone.hashCode());
        result = prime * result
                + ((even_hora == null) ? 0 : even_hora.hashCode());
        result = prime * result
                + ((even_imag == null) ? 0 : even_imag.hashCode());
        result = prime * result
                + ((even_loca == null) ? 0 : even_loca.hashCode());
        result = prime * result
                + ((even_mail == null) ? 0 : even_mail.hashCode());
        result = prime * result
                + ((even_orga == null) ? 0 : even_orga.hashCode());
        result = prime * result
                + ((even_titu == null) ? 0 : even_titu.hashCode());
        result = prime * result
                + ((even_usua == null) ? 0 : even_usua.hashCode());
        result = prime * result
                + ((even_valo == null) ? 0 : even_valo.hashCode());
        return result;
    }

    /**
     * Returns true only when obj has exactly this runtime class and all fourteen fields match,
     * with null matching only null. synchronizeEventos relies on this test, through List.contains,
     * to skip unchanged stored events.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // plain Evento, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        Evento other = (Evento) obj;
        // Every field follows the same pattern: if this side is null the other must be null too,
        // otherwise String.equals decides. The first mismatch returns false without checking the
        // later fields.
        if (even_cidd == null) {
            if (other.even_cidd != null)
                return false;
        } else if (!even_cidd.equals(other.even_cidd))
            return false;
        if (even_codi == null) {
            if (other.even_codi != null)
                return false;
        } else if (!even_codi.equals(other.even_codi))
            return false;
        if (even_data == null) {
            if (other.even_data != null)
                return false;
        } else if (!even_data.equals(other.even_data))
            return false;
        if (even_desc == null) {
            if (other.even_desc != null)
                return false;
        } else if (!even_desc.equals(other.even_desc))
            return false;
        if (even_ende == null) {
            if (other.even_ende != null)
                return false;
        } else if (!even_ende.equals(other.even_ende))
            return false;
        if (even_fone == null) {
            if (other.even_fone != null)
                return false;
        } else if (!even_fone.equals(other.even_fone))
            return false;
        if (even_hora == null) {
            if (other.even_hora != null)
                return false;
        } else if (!even_hora.equals(other.even_hora))
            return false;
        if (even_imag == null) {
            if (other.even_imag != null)
                return false;
        } else if (!even_imag.equals(other.even_imag))
            return false;
        if (even_loca == null) {
            if (other.even_loca != null)
                return false;
        } else if (!even_loca.equals(other.even_loca))
            return false;
        if (even_mail == null) {
            if (other.even_mail != null)
                return false;
        } else if (!even_mail.equals(other.even_mail))
            return false;
        if (even_orga == null) {
            if (other.even_orga != null)
                return false;
        } else if (!even_orga.equals(other.even_orga))
            return false;
        if (even_titu == null) {
            if (other.even_titu != null)
                return false;
        } else if (!even_titu.equals(other.even_titu))
            return false;
        if (even_usua == null) {
            if (other.even_usua != null)
                return false;
        } else if (!even_usua.equals(other.even_usua))
            return false;
        if (even_valo == null) {
            if (other.even_valo != null)
                return false;
        } else if (!even_valo.equals(other.even_valo))
            return false;
        return true;
    }

    /**
     * Returns only the title, which may be null.
     */
    @Override
    public String toString() {
        return even_titu;
    }


}
