/*
 * The parsed template tree: content.video holds the parts and vpreview, whose video gives the
 * width.
 */
package com.evroren.quickmake.model;

/**
 * A video template as Dart sends it in item_jsonstr; field names are the JSON's.
 */
public class QMTemplateItem {

    private String template_id;

    /**
     * A nested object that was never set stays null, so any level of content.video.parts may be
     * null.
     */
    private Content content;

    public String getTemplate_id() {
        return template_id;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {

        private Video video;

        public Video getVideo() {
            return video;
        }
    }

    public static class Video {

        private QMVideoParts parts;

        /**
         * vpreview is read only for its video size.
         */
        private Preview vpreview;

        public QMVideoParts getParts() {
            return parts;
        }

        public Preview getVpreview() {
            return vpreview;
        }
    }

    public static class Preview {

        private Size video;

        public Size getVideo() {
            return video;
        }
    }

    public static class Size {

        /**
         * A width that was never set stays 0.
         */
        private int width;

        public int getWidth() {
            return width;
        }
    }
}
