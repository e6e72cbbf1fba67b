/*
 * Gathers replacement settings for two compositions held in drawable1 and drawable2. Each
 * composition has its own maps of bitmap paths, texts and fonts, and the class also keeps paths
 * for colour and mask videos, a background video, JSON files, a font, audio and a time window.
 * Callers fill the public fields and then call applyToCompositions. It gives each non-null
 * composition its own three maps and installs a font-path resolver on it. The constructor only
 * creates empty maps, so a composition field left null is skipped when applying.
 */
package com.evroren.quickmake.chat;

import android.content.Context;

import com.lansosdk.box.LSOAudioAsset;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.evroren.framework.utils.Logger;

import d.e.a.o_2;

import java.util.HashMap;

public class VideoTemplateConfig {

    /**
     * Log tag taken from the class's simple name.
     */
    private String tag = VideoTemplateConfig.class.getSimpleName();

    /**
     * Replacement maps for drawable1, passed to it entry by entry in applyReplacements.
     */
    public HashMap<String, String> json1ReplaceBitmapPaths;
    public HashMap<String, String> primaryTexts;
    public HashMap<String, String> primaryFonts;
    public d.e.a.b drawable1;

    /**
     * Replacement maps for drawable2, applied the same way.
     */
    public HashMap<String, String> json2ReplaceBitmapPaths;
    public HashMap<String, String> secondaryTexts;
    public HashMap<String, String> secondaryFonts;
    public d.e.a.b drawable2;

    public String mvColor1Path;
    public String mvMask1Path;
    public String mvMask2Path;
    public String mvColor2Path;
    public String bgVideoPath;
    public String json1Path;
    public String json2Path;
    public String fontPath;
    public int startTimeMs = 0;
    /**
     * The default window runs from 0 to Integer.MAX_VALUE until a caller narrows it.
     */
    public int endTimeMs = Integer.MAX_VALUE;
    public LSOAudioAsset audioAsset = null; // 音乐音频文件
    public String audioPath; // 音频素材地址

    public static final int REQUEST_CODE = 101;

    Context context;

    int pendingCount = 0;

    public VideoTemplateConfig(Context context) {
        // 清空全部map内容
        this.context = context;
        // Maps start empty rather than null, so the null checks in applyReplacements only skip
        // work if a caller sets a map to null.
        this.json1ReplaceBitmapPaths = new HashMap<>();
        this.primaryTexts = new HashMap<>();
        this.primaryFonts = new HashMap<>();
        this.json2ReplaceBitmapPaths = new HashMap<>();
        this.secondaryTexts = new HashMap<>();
        this.secondaryFonts = new HashMap<>();
        // mvMask2Path, mvColor2Path and fontPath are also left at Java's default of null.
        this.mvColor1Path = null;
        this.mvMask1Path = null;
        this.bgVideoPath = null;
        this.json1Path = null;
        this.json2Path = null;
    }

    /**
     * A later call with the same key overwrites the path stored earlier.
     */
    private void addBitmapReplacement(String key, String name){
        // Only existing files are added, and always to json1ReplaceBitmapPaths. A missing file is logged
        // and skipped.
        String filePath = AssetFileHelper.getFilePath(context, name);
        if(LanSongFileUtil.fileExist(filePath)){
            json1ReplaceBitmapPaths.put(key,filePath);
        }else {
            Logger.d(tag, "AEPreviewActivity.java json1ReplaceBitmaps Demo put byteBuffer  error. key:" + key + " name:" + name);
        }
    }

    private void applyReplacements(d.e.a.b composition,
                                   HashMap<String, String> bitmaps,
                                   HashMap<String, String> texts,
                                   HashMap<String, String> fonts) {

        // Each map is skipped if null, and its entries are passed as key and value in HashMap
        // iteration order, which is not fixed.
        if (bitmaps != null) {
            // bitmaps: key=图片layer名称, value=图片文件路径
            for (String imgName : bitmaps.keySet()) {
                composition.v(imgName, bitmaps.get(imgName));
            }
        }
        if (texts != null) {
            // texts:   key=字体块layer名称, value=新文字内容
            for (String textLayerName : texts.keySet()) {
                composition.D(textLayerName, texts.get(textLayerName));
            }
        }
        if (fonts != null) {
            // fonts:   key=字体块layer名称, value=字体名称
            for (String textLayerName : fonts.keySet()) {
                composition.C(textLayerName, fonts.get(textLayerName));
            }
        }
        // Runs even when all three maps are null, so every composition that is applied gets the
        // resolver.
        setFontProvider(composition);
    }

    private void setFontProvider(d.e.a.b composition) {
        composition.n(new o_2() {
            @Override
            public String b(String fontFamily) {
                String fontFilePath = "";
                // Only the exact family string STHeiti.ttf resolves, to a fixed sdcard path, and
                // any other family gets null.
                if (fontFamily.equals("STHeiti.ttf")) {
                    fontFilePath = "/sdcard/lansongBox/STHeiti.ttf";
                } else {
                    fontFilePath = null;
                }
                return fontFilePath;
            }
        });
    }

    /**
     * Can be called again, and each call re-sends every map entry and installs a new resolver.
     */
    public void applyToCompositions() {
        // 将primary的参数应用到drawable1
        if (drawable1 != null) {
            applyReplacements(drawable1, json1ReplaceBitmapPaths, primaryTexts, primaryFonts);

        }
        // 将secondary的参数应用到drawable2
        if (drawable2!= null) {
            applyReplacements(drawable2, json2ReplaceBitmapPaths, secondaryTexts, secondaryFonts);

        }
    }

}
