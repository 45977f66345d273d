/*
 * Builds the content list adapter for the current device: the is_tablet boolean resource picks the
 * tablet ContentAdapter, otherwise MinimalContentAdapter. Both receive the same content list,
 * click listeners and supportMaterial flag stored by the constructors, so callers can build either
 * adapter without knowing the device type.
 */
package com.beldedor.uolelearningcore.adapters.content;

import android.view.View;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.listener.ExamClickListener;
import com.beldedor.uolelearningcore.listener.ReactionEvaluationClickListener;

import java.util.ArrayList;

public class ContentAdapterFactory {


    private final UOLActivity uolActivity;

    private ArrayList<ContentTemplateAdapter.ContentWrapper> contents;
    private View.OnClickListener viewStreamClickListener;
    private View.OnClickListener onDownloadClickListener;
    private final View.OnClickListener deleteClickListener;
    private final View.OnClickListener cancelClickListener;
    private ReactionEvaluationClickListener reactionEvaluationClickListener;
    private boolean supportMaterial;
    private View.OnClickListener examClickListener;

    /**
     * Stores the list and listeners unchanged for create; any listener may be null and is passed
     * through as it is.
     */
    public ContentAdapterFactory(UOLActivity uolActivity, ArrayList<ContentTemplateAdapter.ContentWrapper> contents,  View.OnClickListener onDownloadClickListener, View.OnClickListener viewStreamClickListener, View.OnClickListener deleteClickListener, View.OnClickListener cancelClickListener, ReactionEvaluationClickListener reactionEvaluationClickListener, View.OnClickListener examClickListener, boolean supportMaterial) {
        this.contents = contents;
        this.uolActivity = uolActivity;
        this.viewStreamClickListener = viewStreamClickListener;
        this.onDownloadClickListener = onDownloadClickListener;
        this.deleteClickListener = deleteClickListener;
        this.cancelClickListener = cancelClickListener;
        this.reactionEvaluationClickListener = reactionEvaluationClickListener;
        this.examClickListener = examClickListener;
        this.supportMaterial = supportMaterial;
    }

    /**
     * Variant without a download listener: it passes null as onDownloadClickListener. The
     * ExamClickListener goes into the View.OnClickListener parameter, so it must implement that
     * interface to compile.
     */
    public ContentAdapterFactory(UOLActivity activity, ArrayList<ContentTemplateAdapter.ContentWrapper> cursor, View.OnClickListener viewStreamClickListener, View.OnClickListener deleteContentClickListener, View.OnClickListener cancelClickListener, ReactionEvaluationClickListener reactionEvaluationClickListener, ExamClickListener examClickListener, boolean supportMaterial) {
        this(activity, cursor, null, viewStreamClickListener, deleteContentClickListener, cancelClickListener, reactionEvaluationClickListener, examClickListener, supportMaterial);
    }

    public ContentTemplateAdapter create() {

        boolean tablet = uolActivity.getResources().getBoolean(R.bool.is_tablet);
        if(tablet)
            return new ContentAdapter(uolActivity, contents, onDownloadClickListener, viewStreamClickListener, deleteClickListener, cancelClickListener, reactionEvaluationClickListener, examClickListener, supportMaterial);
        return new MinimalContentAdapter(uolActivity, contents, onDownloadClickListener, viewStreamClickListener, deleteClickListener, cancelClickListener, reactionEvaluationClickListener, examClickListener, supportMaterial);
    }

}
