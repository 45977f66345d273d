/*
 * Sizes views to a video's aspect ratio in two ways, both by rewriting the view's LayoutParams.
 * setSurfaceSize keeps the view's measured width and derives the height from a fixed or given
 * ratio. resizeVideo fits a SurfaceView inside its current bounds, using the video size reported
 * by the MediaPlayer.
 */
package com.beldedor.uolelearningcore.tools.media;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VideoAspectRatio {

    public enum AspectRatio {
        AR_16_9(16f / 9f),
        AR_4_3(4f / 3f);

        private float constRatio;

        AspectRatio(float constRatio) {
            this.constRatio = constRatio;
        }

        public float getConstRatio() {
            return constRatio;
        }
    }

    /**
     * Divides the width by the ratio and truncates the result; for example, width 1280 with
     * AR_16_9 gives 1280 / 1.7778 = 720.
     */
    public static int getProportionalHeight(long width, AspectRatio ar) {
        return (int) (width / ar.getConstRatio());
    }

    public void setSurfaceSize(ViewGroup surfaceView, AspectRatio ar) {
        setSurfaceSize(surfaceView, ar.getConstRatio());
    }

    public void setSurfaceSize(ViewGroup surfaceView, float aspectRatio) {
        // The measured width is 0 until the view has been measured, and in that case both width
        // and height are set to 0.
        int parentWidth = surfaceView.getMeasuredWidth();
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        // Callers run this on every layout pass; setting an unchanged size would request another.
        if (params.width != parentWidth || params.height != (int) (parentWidth / aspectRatio)) {
            params.height = (int) (parentWidth / aspectRatio);
            params.width = parentWidth;
            surfaceView.setLayoutParams(params);
        }
    }

    public void resizeVideo(MediaPlayer video, SurfaceView surface) {
        resizeVideo(video, surface, null);
    }

    private boolean isVideoLoaded(int videoWidth, int videoHeight) {
        // MediaPlayer reports 0 for the width and height until the video size is known, so nothing
        // is resized before then.
        if ((videoWidth != 0) && (videoHeight != 0)) {
            return true;
        } else {
            return false;
        }
    }

    public void resizeVideo(MediaPlayer video, SurfaceView surface, FrameLayout container) {
        int videoWidth = video.getVideoWidth();
        int videoHeight = video.getVideoHeight();
        if (isVideoLoaded(videoWidth, videoHeight)) {

            float videoProportion = (float) videoWidth / (float) videoHeight;
            int screenWidth = surface.getWidth();
            int screenHeight = surface.getHeight();
            float screenProportion = (float) screenWidth / (float) screenHeight;

            ViewGroup.LayoutParams lp = surface.getLayoutParams();

            // A video proportionally wider than the surface keeps the surface width and gets a
            // smaller height; otherwise the height is kept and the width shrinks. For example, a
            // 1920x1080 video in a 1000x1000 surface gives 1000x562.
            if (videoProportion > screenProportion) {
                lp.width = screenWidth;
                lp.height = (int) ((float) screenWidth / videoProportion);
            } else {
                lp.width = (int) (videoProportion * (float) screenHeight);
                lp.height = screenHeight;
            }
            surface.setLayoutParams(lp);
            if (container != null) {
                // The container receives the same LayoutParams object as the surface.
                container.setLayoutParams(lp);
            }
        }
    }
}
