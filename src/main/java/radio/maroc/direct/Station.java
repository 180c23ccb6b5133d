/*
 * Holds one station's fields with empty defaults and derives category text for display. Both
 * getters give N/A for a null or blank category, or for any form of n/a. getShortCategory also
 * cuts long names.
 */
package radio.maroc.direct;

import com.google.gson.annotations.SerializedName;

/**
 * Station record, with the fields filled through their SerializedName keys.
 */
public class Station {

    @SerializedName("name")
    public String name = "";

    @SerializedName("logo")
    public String logo = "";

    @SerializedName("url")
    public String url = "";

    @SerializedName("category")
    public String category = "";

    @SerializedName("type")
    public int type = 0;

    /**
     * Without an annotation, Gson matches this field by its own name, sortOrder.
     */
    public int sortOrder;

    public String getCategory() {

        String str = "N/A";

        if (category != null && !category.trim().equals("")) {

            // Whitespace is removed and case lowered first, so " N / a " also counts as N/A.
            String temp = category.replaceAll("\\s", "").toLowerCase();

            if (temp.equals("n/a")) {
                return "N/A";
            }

            str = category.trim();
        }


        return str;
    }

    public String getShortCategory() {

        String str = "N/A";

        if (category != null && !category.trim().equals("")) {

            String temp = category.replaceAll("\\s", "").toLowerCase();

            if (temp.equals("n/a")) {
                return "N/A";
            }

            // A 30-character category becomes its first 25 characters, trimmed, plus "..". A
            // category of 26 characters is kept whole.
            if (category.trim().length() > 26) {
                str = category.trim().substring(0, 25).trim() + "..";
            } else {
                str = category.trim();
            }
        }


        return str;
    }
}
