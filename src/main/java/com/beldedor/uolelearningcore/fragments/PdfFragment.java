/*
 * Shows a PDF as a swipeable pager of page images. onCreateView resolves the file through getFile
 * and opens it read-only with a PdfRenderer. The file is either a fixed temporary file for
 * streamed content or the content's own file after decrypting it. onResume renders every page into
 * a bitmap and installs a fresh PdfPagerAdapter. onStart closes the content through ContentFacade
 * unless it already reports concluded. onDestroy releases the renderer and descriptor, then
 * deletes the stream files or encrypts the file again at the path left by getFile, and closes the
 * content if the adapter reports conclusion.
 */
package com.beldedor.uolelearningcore.fragments;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.adapters.pdf.PdfPagerAdapter;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.server.FilesManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfFragment extends Fragment
{

    private static final int PDF_FULLSCREEN_REQUEST_CODE    = 123;
    private              UOLActivity parentActivity;

    public ParcelFileDescriptor mParcelFileDescriptor;
    public PdfRenderer mPdfRenderer;

    //PUBLIC
    public PdfPagerAdapter mPdfPageAdapter;

    //VIEWS
    public ViewPager mViewPager;
    /**
     * Set by getFile while the view is created and read again by onDestroy to encrypt the file;
     * null until then.
     */
    private String path = null;

    //GESTURES
    private GestureListener gestureListener;
    private ContentFacade   contentFacade;

    //CONTAINERS
    private ContentTemplateAdapter.ContentWrapper contentWrapper;
    /**
     * Chooses the source in getFile and the cleanup in onDestroy. Streamed content uses a
     * temporary file whose stream files are deleted afterwards; other content is decrypted on open
     * and encrypted on destroy.
     */
    private boolean isStream = false;

    public PdfFragment()
    {
    }

    public static PdfFragment newInstance(ContentTemplateAdapter.ContentWrapper contentWrapper, boolean isStream)
    {
        PdfFragment pdfFragment = new PdfFragment();

        // The Bundle set as arguments stays empty; the wrapper and the stream flag are kept only
        // in fields.
        Bundle args = new Bundle();
        pdfFragment.setContentWrapper(contentWrapper);
        pdfFragment.setArguments(args);
        pdfFragment.isStream = isStream;

        return pdfFragment;
    }

    public static PdfFragment newInstance(ContentTemplateAdapter.ContentWrapper contentWrapper)
    {
        return newInstance(contentWrapper, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The host activity must be a UOLActivity, otherwise this cast throws ClassCastException.
        parentActivity = (UOLActivity) getActivity();
        contentFacade = new ContentFacade();

        gestureListener = new GestureListener(path);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.pdf_view_pager);

        try {
            // A failure from PdfRenderer is only printed. The view is still returned without an
            // adapter and mPdfRenderer stays null, which onResume checks.
            loadPdf();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start, so the content is closed as soon as the fragment starts unless
        // isConcluded already reports true.
        checkConclusion();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume renders all pages again and sets a new adapter. mPdfRenderer is created by
        // loadPdf in onCreateView and stays null if the PDF could not be opened.
        if (mPdfRenderer != null)
        {
            renderContent();
        }

    }

    @Override
    public void onDestroy() {

        // The renderer is closed before the descriptor it reads from, and both are closed before
        // the file is deleted or encrypted below.
        if (mPdfRenderer != null)
        {
            mPdfRenderer.close();
        }
        if (mParcelFileDescriptor != null)
        {
            try
            {
                mParcelFileDescriptor.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        if(isStream)
        {
            FilesManager.deleteStreamFilesPath(getActivity());
        }
        else
        {
            try
            {
                // path is whatever getFile last set; an exception here is printed and destruction
                // goes on.
                FilesManager.encryptFile(path);
            } catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }

        // mPdfPageAdapter is assigned in onResume, so it is null if the fragment was never
        // resumed.
        if (this.mPdfPageAdapter != null && this.mPdfPageAdapter.getContentConclusion())
        {
            setConclusionContent();
        }

        super.onDestroy();
    }

    private void checkConclusion() {
        if (!contentWrapper.content.isConcluded(getActivity()))
        {
            contentFacade.closeContent(contentWrapper.content.getId(), getActivity());
        }
    }

    private void setConclusionContent() {
        contentFacade.closeContent(contentWrapper.content.getId(), getActivity());
    }

    public void setContentWrapper(ContentTemplateAdapter.ContentWrapper contentWrapper) {
        this.contentWrapper = contentWrapper;
    }

    private void renderContent()
    {
        // Every page is rendered up front and kept in memory at 4 bytes per pixel; a 612 by 792
        // page alone takes 612 × 792 × 4 = 1,938,816 bytes, about 1.9 MB.
        mPdfPageAdapter = new PdfPagerAdapter(renderPdf(mPdfRenderer.getPageCount()));
        mViewPager.setAdapter(mPdfPageAdapter);
    }

    private void loadPdf() throws IOException
    {
        // getFile has side effects: it sets path and, for stored content, decrypts the file before
        // it is opened.
        File file = new File(getFile());

        try
        {
            mParcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            // Returning here leaves both mParcelFileDescriptor and mPdfRenderer null, so nothing
            // is rendered and onDestroy has nothing to close.
            return;
        }

        mPdfRenderer = new PdfRenderer(mParcelFileDescriptor);


    }

    private String getFile()
    {

        if(isStream)
        {
            // The parts are joined with no separator added, so the two paths must supply their
            // own; for example "/base/" and "stream/" give "/base/stream/temp.pdf".
            path = String.format("%s%s%s.pdf", FilesManager.getBasePath(getActivity()),
                    FilesManager.getWebviewStreamUnzipPath(), "temp");
        }
        else
        {
            path = FilesManager.getFilePath(getActivity(), this.contentWrapper.content);
            try
            {
                FilesManager.decryptFile(path);
            } catch (RuntimeException e)
            {
                // A failed decryption is only printed, and the file is then opened as it is.
                e.printStackTrace();
            }
        }


        return path;
    }

    private List<Bitmap> renderPdf(int size)
    {
        List<Bitmap> images = new ArrayList<>();

        for (int i = 0; i < size; i++)
        {

            images.add(renderPage(mPdfRenderer.openPage(i)));
        }

        return images;
    }

    private Bitmap renderPage(PdfRenderer.Page page)
    {
        // The bitmap takes the page's own size in points, so with no clip and no transform the
        // whole page fills it at one point per pixel.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // PdfRenderer allows only one open page at a time, so each page is closed here before
        // renderPdf opens the next.
        page.close();
        return bitmap;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        String url;

        public GestureListener(String url)
        {
            this.url = url;
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }

        // event when double tap occurs
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            Uri uri = Uri.parse(url);
            return true;
        }
    }
}
