/*
 * A read-only holder of a template's part file names, plus two JsonFile entries, each of which
 * pairs an AE JSON name with its replaceable layers.
 */
package com.evroren.quickmake.model;

import java.util.List;

/**
 * The file names of a template's parts, relative to its root folder; a blank or missing part is
 * left out of the video. Field names are the JSON's.
 */
public class QMVideoParts {

    private String bg_video;

    private String mv_color1;

    private String mv_mask1;

    private String mv_color2;

    private String mv_mask2;

    private String audio;

    private String font;

    /**
     * json1 and json2 have the same shape, and either may be null.
     */
    private JsonFile json1;

    private JsonFile json2;

    public String getBg_video() {
        return bg_video;
    }

    public String getMv_color1() {
        return mv_color1;
    }

    public String getMv_mask1() {
        return mv_mask1;
    }

    public String getMv_color2() {
        return mv_color2;
    }

    public String getMv_mask2() {
        return mv_mask2;
    }

    public String getAudio() {
        return audio;
    }

    public String getFont() {
        return font;
    }

    public JsonFile getJson1() {
        return json1;
    }

    public JsonFile getJson2() {
        return json2;
    }

    /**
     * An AE JSON file and the template's entries for its replaceable layers.
     */
    public static class JsonFile {

        /**
         * name is the AE JSON file to load for this entry.
         */
        private String name;

        /**
         * replaced holds the layer entries, whose res values ImagesGridFragment can show.
         */
        private List<QMJsonLayer> replaced;

        public String getName() {
            return name;
        }

        public List<QMJsonLayer> getReplaced() {
            return replaced;
        }
    }
}
