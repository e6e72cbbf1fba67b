/*
 * Shows one LSOBitmapAsset as a layer. It uploads the bitmap as a texture once and reuses that
 * texture id on later frames. Thumbnails are built from a single cached 192x192 scaled copy: one
 * entry per whole second of duration, plus a cropped tail for the fractional part. setupTexture
 * and waitForFrame hand off through the lock and the frameAvailable flag.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责加载并显示一个Bitmap 类型源
 */
public final class BitmapAssetLayer extends LSOLayer {
    private LSOBitmapAsset asset;

    private Bitmap bitmap = null;
    private int assetWidth,assetHeight;  // 资源本身的宽高值;
    private int bitmapWidth,bitmapHeight; // 资源转成Bitmap后的宽高值;

    /**
     * A value of -1 means no texture has been uploaded yet; loadTexture checks for it.
     */
    private int textureId = -1;
    private final Object  lock = new Object();

    private boolean ready=false;
    private volatile boolean frameAvailable = false;

    private List<Bitmap> thumbnails=null;
    private long thumbnailDurationUs=0;

    private List<Bitmap> countedThumbnails=null;

    public BitmapAssetLayer(LSOBitmapAsset asset) {
        super(2);

        this.asset = asset;
        assetWidth=this.asset.getWidth();
        assetHeight=this.asset.getHeight();
        super.initLayer(null,assetWidth,assetHeight,3000000L);
        
        ready = false;
    }

    /**
     * Returns the cached list unless thumbnailChanged is set, no list exists yet, or durationUs
     * has changed since the last build.
     */
    @Override
    public  final List<Bitmap> getDisplayThumbnailList(){
          if(thumbnailChanged.get() || thumbnails==null || thumbnailDurationUs!=durationUs){

              ArrayList<Bitmap> list=new ArrayList<>();
              // Every whole-second entry below is the same Bitmap object, not a separate copy.
              Bitmap bitmap=loadThumbnailBitmap();

              if(bitmap!=null){
                    // One full copy for each whole second, e.g. 3.5 s gives three copies. Below one
                    // second only the tail is added.
                    float totalS=durationUs*1.0f/1e6f;
                    int allCount=(int)totalS;

                    float end=MediaUtils.getFraction(totalS);

                    if(thumbnails==null){
                        thumbnails=new ArrayList<>();
                    }
                    thumbnails.clear();
                    // Together with the loop below, this adds allCount references in total, so 3.5
                    // s yields three entries before the tail.
                    if(allCount>0){
                        thumbnails.add(bitmap);
                    }
                    for(int i=1;i<allCount;i++){
                        thumbnails.add(bitmap);
                    }

                    // A fraction under 0.02 is dropped. With a 192-pixel-wide thumbnail that is
                    // less than 3.84 pixels, which matches the tolerance in checkThumbnailWidth.
                    // For 3.5 s, end is 0.5 and the tail crop is 96 pixels wide.
                    if(end>=0.02f){
                        int  endWidth=  (int)(bitmap.getWidth() *end) ;
                        Bitmap endBitmap= MediaUtils.cropBitmap(bitmap,  endWidth ,bitmap.getHeight());
                        thumbnails.add(endBitmap);
                    }
              }
              // These are updated even when no bitmap loaded. In that case an earlier list stays
              // unchanged, and a list that was never built stays null, so the next call tries
              // again.
              thumbnailDurationUs=durationUs;
              thumbnailChanged.set(false);
          }

        checkThumbnailWidth();
          // This can be null when the thumbnail has never loaded.
          return thumbnails;
    }

    // 获取固定个数的缩图集合.
    @Override
    public  final List<Bitmap> getThumbnailListWithCount(int count){

        if(countedThumbnails==null){
            countedThumbnails=new ArrayList<>();
        }

        // The list is rebuilt only when the requested count differs from its current size. The
        // same list object is returned on every call. If no bitmap loads, the list stays empty, so
        // any positive count triggers another rebuild on the next call.
        if(countedThumbnails.size()!=count){
            countedThumbnails.clear();
            Bitmap bitmap=loadThumbnailBitmap();
            if(bitmap!=null){
                for (int i = 0; i < count; i++) {
                    countedThumbnails.add(bitmap);
                }
            }
        }
        return countedThumbnails;
    }

    private void checkThumbnailWidth(){
        // Nothing to check while no thumbnail has been built yet.
        if(thumbnails==null){
            return;
        }
        int thumbnailWidth=0;
        for (Bitmap bitmap : thumbnails) {
            thumbnailWidth=thumbnailWidth+bitmap.getWidth();
        }

        // The expected total is 192 pixels per second of duration; for 3.5 s this gives 672. A
        // mismatch of 3.84 pixels or more is only logged, and the list is returned unchanged.
        int needWidth=(int)(192.0f*(durationUs/1e6f));

        boolean isCheckOk= Math.abs(needWidth - thumbnailWidth) < 3.84f;
        if(!isCheckOk){
            LSOLog.e("getDisplayThumbnailList error:"+needWidth+" real Width:"+thumbnailWidth+" Failed!");
        }
    }
    private Bitmap thumbnail=null;
    /**
     * The scaled copy is cached and rebuilt only when missing or recycled. The asset is preferred,
     * and the layer's own bitmap is used only when asset is null.
     */
    private Bitmap loadThumbnailBitmap(){
        if(thumbnail==null || thumbnail.isRecycled()){
            if(asset!=null){
                thumbnail=MediaUtils.scaleBitmap(asset.getBitmap(),192,192);
            }else if(this.bitmap!=null){
                thumbnail=MediaUtils.scaleBitmap(this.bitmap,192,192);
            }
        }
        if(thumbnail==null){
            LSOLog.e("get  thumbnail error . input asset is null");
        }
        return thumbnail;
    }

    @Override
    protected final int setupTexture() {
        super.setupTexture();
        // ORIGINAL is used only when the asset fits inside the composition in both width and
        // height; otherwise VIDEO_SCALE_TYPE is used.
        if(assetWidth <=compositionWidth && assetHeight <=compositionHeight){
            setScaleType(LSOScaleType.ORIGINAL);
        }else{
            LSOLog.d(" bitmap width and height  bigger than composition size ; use video scale type;");
            setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
        }
        // This wakes a thread waiting in waitForFrame.
        synchronized (lock) {
            frameAvailable = true;
            lock.notify();
        }
        return 0;
    }
    /**
     * Returns true only if setupTexture sets frameAvailable during the wait of up to 500 ms. A
     * signal sent before the wait starts is lost, because the flag is cleared first.
     */
    @Override
    protected final boolean waitForFrame(){
          boolean available=false;
          synchronized (lock){
              frameAvailable=false;
              try{
                  lock.wait(500);
              }catch (Exception ex){
              }
              available=frameAvailable;
          }
          return available;
    }
    @Override
    protected final void loadTexture() {
        // The upload happens once. Later calls reuse textureId and only pass it on to the base
        // class.
        if(textureId==-1){
            if(bitmap!=null){
                bitmapWidth=bitmap.getWidth();
                bitmapHeight=bitmap.getHeight();

                textureId= TextureUtils.loadTexture(bitmap, -1, false);
            }else{
                if(asset!=null){
                    bitmap=asset.getBitmap();
                    bitmapWidth=bitmap.getWidth();
                    bitmapHeight=bitmap.getHeight();
                    textureId= TextureUtils.loadTexture(bitmap, -1, false);
                    // The asset is recycled only after its bitmap has been uploaded and kept in
                    // the bitmap field. Later texture loads skip this branch because textureId is
                    // set.
                    asset.recycle();
                }
            }
        }
        setTextureId(textureId);
        super.loadTexture();
    }
    /**
     * Nothing is done per drawn frame for a still bitmap.
     */
    @Override
    protected final void onFrameDrawn(boolean frame) {  }
    @Override
    protected final void onDrawFinished() {  super.onDrawFinished(); }
    @Override
    protected final void release() {
        super.release();
    }

}
