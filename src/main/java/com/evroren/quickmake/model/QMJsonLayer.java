/*
 * Holds one layer entry from a template. Getters expose id, res and startFrame, and res and
 * startFrame can be changed after parsing.
 */
package com.evroren.quickmake.model;

/**
 * A replaceable layer of an AE composition: the image asset's id, its type, the file shown (res),
 * its text and its frames. Field names are the JSON's.
 */
public class QMJsonLayer {

    private String id;

    private String type;

    /**
     * res is what ImagesGridFragment shows in its grid.
     */
    private String res;

    private String text;

    /**
     * Frames are floats, as in the JSON.
     */
    private float startFrame;

    private float endFrame;

    public QMJsonLayer(String id, String type, String res, String text, float startFrame, float endFrame) {
        this.id = id;
        this.type = type;
        this.res = res;
        this.text = text;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public String getId() {
        return id;
    }

    public String getRes() {
        return res;
    }

    /**
     * Changing res swaps the picture used for this layer.
     */
    public void setRes(String res) {
        this.res = res;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public void setStartFrame(float startFrame) {
        this.startFrame = startFrame;
    }
}
