/*
 * Builds a swipeable pager of tracks for one content item. newInstance packs the tracks, content
 * id, title and description into the arguments; onCreate unpacks them, derives the offline folder
 * for the content and sends an access request with the stored username. onCreateView inflates the
 * layout, colors it from VisualCustomization and attaches a child-fragment pager adapter plus a
 * circle page indicator. The adapter builds one TracksContentFragment per track, pointing it at
 * the encrypted local file and thumbnail when the content is downloaded, or at the track alone
 * otherwise. Activity results are passed on to child fragments, and the "temp" folder under the
 * offline path is deleted when the view is destroyed.
 */
package com.beldedor.uolelearningcore.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beldedor.elearning.securitylayer.crypto.data.CryptoData;
import com.beldedor.elearning.securitylayer.crypto.exception.CryptoException;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.data.sync.ContentAccessRequest;
import com.beldedor.uolelearningcore.data.sync.ContentOnlineDataRequest;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.models.ContentTrack;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.server.NativeContentFilesManager;
import com.beldedor.uolelearningcore.tools.ColorUtils;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TracksFragment extends Fragment {

    private static final String TAG = "TracksFragment";
    private ViewPager mPager;
    private TracksPagerAdapter pagerAdapter;
    private CirclePageIndicator circlePageIndicator;
    private VisualCustomization customization;
    private LinearLayout tracksLayout;

    /**
     * Set from the arguments in onCreate and read by getCount and getItem, so it must be non-null
     * before onCreateView attaches the adapter.
     */
    private ArrayList<ContentTrack> tracks;

    /**
     * Offline folder of this content, e.g. a FilesManager base path "/files" and contentId "42"
     * give "/files/.courses/offline/42".
     */
    private String basePath;
    /**
     * Only written by generateDecryptedFile; onDestroyView rebuilds the same temp path from
     * basePath itself.
     */
    private String contentTempPath;

    private String paramTitle;
    private String paramDescription;
    private String contentId;
    private ContentOnlineDataRequest contentOnlineDataRequest;

    /**
     * Values go into the arguments Bundle rather than fields so the framework can restore them
     * when it recreates the fragment; the keys must match the ones read in onCreate.
     */
    public static TracksFragment newInstance(ArrayList<ContentTrack> tracks, String contentId,
                                             String title, String description){
       TracksFragment mTracksFragment = new TracksFragment();

        Bundle b = new Bundle();
        b.putSerializable("content_tracks", tracks);
        b.putString("content_id", contentId);
        b.putString("param_description", description);
        b.putString("param_title", title);

        mTracksFragment.setArguments(b);
        return mTracksFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();

        customization = VisualCustomization.getInstance(getActivity().getApplicationContext());
        // Unchecked cast of the list stored under "content_tracks" by newInstance.
        tracks = (ArrayList<ContentTrack>) b.getSerializable("content_tracks");

        contentId = b.getString("content_id");

        paramDescription = b.getString("param_description");
        paramTitle = b.getString("param_title");
        basePath = String.format("%s/%s/%s", FilesManager.getBasePath(getActivity().getApplicationContext()),
                ".courses/offline", contentId);

        // Runs on every onCreate, including when the framework recreates the fragment, so the
        // access request is sent again each time.
        contentOnlineDataRequest = new ContentAccessRequest(getActivity().getApplicationContext());
        contentOnlineDataRequest.send(contentId, PreferencesManager.getInstance(getActivity().getApplicationContext())
                .retrieveUsername());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.tracks_layout, container, false);

        //ViewPager
        mPager = (ViewPager) layout.findViewById(R.id.pagerTracks);

        //Define cor de fundo da view
        tracksLayout = (LinearLayout) layout.findViewById(R.id.tracksLayout);
        // Background color comes from the customization property named by the
        // main_background_color string resource.
        tracksLayout.setBackgroundColor(
                customization.getColorForProperty(getActivity().getString(R.string.main_background_color)));


        //Setar Adapter para o ViewPager, onde serão adicionados os itens
        pagerAdapter = new TracksPagerAdapter(this.getChildFragmentManager());
        mPager.setAdapter(pagerAdapter);

        //Adicionar indicadores de página (PageControl)
        circlePageIndicator = (CirclePageIndicator) layout.findViewById(R.id.pageIndicator);
        // The indicator takes its page count from the pager's adapter, so the adapter has to be
        // set first.
        circlePageIndicator.setViewPager(mPager);
        circlePageIndicator.setFillColor(
                customization.getColorForProperty(getActivity().getString(R.string.content_track_pagecontrol)));
        // Unselected dots use the same color as the filled dot, passed through
        // ColorUtils.setOpacity with 80.
        circlePageIndicator.setPageColor(ColorUtils.setOpacity(
                80,
                customization.getColorForProperty(getActivity().getString(R.string.content_track_pagecontrol))));

        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Garante que os fragments filhos vão receber essa chamada
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Responsável pela migração dos arquivos para o novo path
     */
    private String moveToNewPath(String name, String basePath, String filename) {
        String oldPath = String.format("%s/%s", basePath,
                NativeContentFilesManager.getContentFilename(basePath, name + "."));

        File oldFile = new File(oldPath);

        String newPath = String.format("%s/%s", basePath, filename);

        // Encryption is upgraded before the rename, while the file is still at its old path.
        CryptoData.upgradeEncrypt(oldFile);

        oldFile.renameTo(new File(newPath));

        return filename;
    }

    @Deprecated
    private String generateDecryptedFile(String filename) throws CryptoException, IOException {
        File oldFile = new File(String.format("%s/%s", basePath, filename));

        String newPath = String.format("%s/%s/%s", basePath, "temp", filename);

        contentTempPath = String.format("%s/%s", basePath, "temp");

        FilesManager.createDirs(contentTempPath);

        CryptoData.crypto(oldFile, new File(newPath));

        return newPath;
    }

    /**
     * Thumbnails are named after the track title, e.g. "Intro" maps to basePath/Intro_thumb.png;
     * null is returned when that file does not exist.
     */
    private String getThumbFilePath(String filename) {
        String thumbPath = String.format("%s/%s", basePath,
                String.format("%s_%s", filename, "thumb.png"));

        File thumbFile = new File(thumbPath);

        if(!thumbFile.exists()) {
            return null;
        } else {
            return thumbPath;
        }
    }

    /**
     * Classe adaptadora para o ViewPager, onde são adicionadas as instâncias de TrackContentFragments
     */
    private class TracksPagerAdapter extends FragmentPagerAdapter {

        public TracksPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            try {
                //Obtém o caminho do arquivo
                if (NativeContentFilesManager.isNativeContentDownloaded(
                        getActivity().getApplicationContext(), tracks, contentId)) {
                    String originalFilename = NativeContentFilesManager.getContentFilename(basePath,
                            tracks.get(position).getFilename());

                    // A null name means no file matches the current naming, so the track is
                    // migrated from its title-based name before use.
                    if(originalFilename == null) {
                        originalFilename = moveToNewPath(tracks.get(position).getTitle(), basePath,
                                tracks.get(position).getFilename());
                    }

                    //Obtém o caminho do thumbnail
                    fragment = TracksContentFragment.newInstance(NativeContentFilesManager.getEncryptedContentPath(basePath, originalFilename),
                            getThumbFilePath(tracks.get(position).getTitle()), tracks.get(position), contentId,
                            paramTitle, paramDescription, tracks.size(), position + 1);
                } else {
                    //Não baixado, trabalhar com a Url
                    fragment = TracksContentFragment.newInstance(
                            tracks.get(position), contentId, paramTitle, paramDescription, tracks.size(),
                            position + 1);
                }
            } catch (Exception e) {
                // Any failure still yields a blank Fragment, so the pager keeps one page per
                // track.
                Log.d(TAG, "Failed to build track page " + position, e);
                fragment = new Fragment();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // One page per track; an empty list gives an empty pager.
            return tracks.size();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes basePath/temp every time the view is torn down, including any decrypted copies
        // placed there.
        FilesManager.deleteFiles(new File(String.format("%s/%s", basePath, "temp")));
    }

}
