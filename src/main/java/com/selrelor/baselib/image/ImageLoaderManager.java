/*
 * Singleton that builds a new loader for every call and passes the request on. createLoader logs
 * and returns null for a null context or a finishing Activity. Otherwise it returns a
 * GlideImageLoader for any non-null name, since its switch has only a default branch. The display
 * methods then load into the given view, while downloadImage passes no view and returns the file
 * or null.
 */
package com.selrelor.baselib.image;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.selrelor.baselib.log.Logger;

import java.io.File;

public class ImageLoaderManager {
    public final String loaderName="glide";

    ImageLoaderManager() {

    }

    public static ImageLoaderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    static class InstanceHolder{
            /**
             * Created once, when getInstance first touches InstanceHolder, under the JVM's class
             * initialisation rules.
             */
            static ImageLoaderManager INSTANCE=new ImageLoaderManager();
    }

    public ImageLoader createLoader(String loaderName,Context context,ImageView imageView){
        if (context==null){
            Logger.error("context=null");
            return null;
        }
        // Only Activity contexts are checked; an application context always passes this test.
        if (context instanceof Activity&&((Activity) context).isFinishing()){
            Logger.error("context isDestroyed||isFinishing");
            return null;
        }
        ImageLoader imageLoader=null;
        switch (loaderName){
            default:
                imageLoader=new GlideImageLoader(context,imageView);
                break;
        }
        return imageLoader;
    }

    public void displayImage(Context context,String url,ImageOptions options,ImageView imageView){
        ImageLoader imageLoader= createLoader(loaderName,context,imageView);
        if (imageLoader!=null)
            imageLoader.loadImage(url,options);
    }

    public void displayImage(Context context,int resId,ImageOptions options,ImageView imageView){
        ImageLoader imageLoader=createLoader(loaderName,context,imageView);
        if (imageLoader!=null){
            imageLoader.loadImageRes(resId,options);
        }
    }

    public File downloadImage(Context context,String url,ImageOptions options){
        ImageLoader imageLoader=createLoader(loaderName,context,null);
        if (imageLoader!=null){
           return imageLoader.downloadImageFile(url,options);
        }
        return null;
    }
}
