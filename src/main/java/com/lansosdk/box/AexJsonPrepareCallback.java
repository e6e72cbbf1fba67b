package com.lansosdk.box;

import java.util.Iterator;

import media.aex.template.AexLayerInfo;
import media.aex.template.AexTemplate;
import media.aex.template.JsonParseListener;

/**
 * Checks a parsed template and reports the outcome once through module.prepareListener.onPrepared,
 * when one is set; result is true only when every check passes.
 */
final class AexJsonPrepareCallback implements JsonParseListener {

    private LSOAexModule module;

    AexJsonPrepareCallback(LSOAexModule module) {
        this.module = module;
    }

    @Override
    public final void onJsonParsed(AexTemplate json) {
        String msg = null;
        boolean result = false;
        if (json == null || module.prepareListener == null) {
            msg = "parse json path error.(解析json文件错误)";
        } else {
            // The template is stored before checking, so it stays on the module even when a check
            // fails.
            module.template = json;
            Iterator<AexLayerInfo> it = json.getLayers().iterator();
            long layerMax = 0;
            while (it.hasNext()) {
                AexLayerInfo layer = it.next();
                long layerArea = layer.width * layer.height;
                // Pixel area limit: 720 * 1280 = 921600. The first layer above it stops the scan.
                if (layerArea > (720 * 1280)) {
                    msg = "The size of the picture in the template cannot be greater than 720x1280(尺寸不能大于720x1280)";
                    break;
                }
                // Keeps the latest end time (start + duration) of the layers visited; it is checked
                // against the template duration below.
                layerMax = Math.max(layerMax, (long) (layer.startTime + layer.duration));
            }
            if (msg == null) {
                if (layerMax > module.template.getDuration()) {
                    msg = "Layer duration cannot be longer than template duration, error (图层时长不能大于模板时长)";
                } else {
                    result = true;
                }
            }
        }
        if (module.prepareListener != null) {
            module.prepareListener.onPrepared(result, msg);
        }
    }
}
