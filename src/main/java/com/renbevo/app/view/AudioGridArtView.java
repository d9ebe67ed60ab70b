/*
 * Shows a list of audio items as a grid of artwork images. bind sets the column count from the
 * list size and installs an adapter. The adapter makes one ImageView per item and asks the image
 * loader to fill it using the item's id, title and placeholder color. AudioGridArtView_ assigns
 * the grid and loader fields, so bind must run only after that view has been built and inflated.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renbevo.app.R;
import com.renbevo.app.loader.ImageLoader;
import com.renbevo.app.model.AudioDetail;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_audio_grid_art)
public class AudioGridArtView extends RelativeLayout {

    @ViewById(R.id.audioArtGridView)
    GridView mAudioArtGridView;

    @Bean
    ImageLoader mImageLoader;

    /**
     * Kept for the adapter, which creates new ImageView cells with it.
     */
    private final Context mContext;

    public AudioGridArtView(Context context) {
        super(context);
        mContext = context;
    }

    public AudioGridArtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AudioGridArtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void bind(List<AudioDetail> audioList) {
        // One column per three items, with at least one: 10 items give 10 / 3 = 3 columns, and 0,
        // 1 or 2 items give 0, which is raised to 1.
        int size = audioList.size() / 3;
        size = (size < 1) ? 1 : size;
        mAudioArtGridView.setNumColumns(size);
        mAudioArtGridView.setAdapter(new GridArtAdapter(audioList));
    }

    private class GridArtAdapter extends BaseAdapter {

        private List<AudioDetail> mAudioList;

        public GridArtAdapter(List<AudioDetail> audioList) {
            mAudioList = audioList;
        }

        @Override
        public int getCount() {
            return mAudioList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAudioList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is; only a newly made cell gets match-parent layout
            // params.
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(mContext);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
            }
            AudioDetail audioDetail = mAudioList.get(position);
            // The image is requested on every call, whether the cell is new or reused, using the
            // item at this position.
            mImageLoader.loadBitmap(audioDetail.getId(), view, audioDetail.getTitle(),
                audioDetail.getPlaceHolderColor());
            return view;
        }
    }
}
