package com.renbevo.app.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.renbevo.app.activities.LoaderActivity;

/**
 * The fragment side of LoaderActivity: loadDataInBackground off the main thread, its result in
 * onLoaderResult on it.
 */
public abstract class LoaderFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {

    private int mLoaderId = -1;

    protected void startLoader(int loaderId, Bundle data) {
        mLoaderId = loaderId;
        getLoaderManager().restartLoader(loaderId, data, this);
    }

    protected void destroyLoader() {
        if (mLoaderId >= 0) {
            getLoaderManager().destroyLoader(mLoaderId);
        }
    }

    protected abstract Object loadDataInBackground(int loaderId, Bundle optionalData);

    protected abstract void onLoaderResult(int loaderId, Object data);

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new LoaderActivity.DataLoader(getContext(), args, new LoaderActivity.DataLoader.Source() {
            @Override
            public Object load(int id, Bundle data) {
                return loadDataInBackground(id, data);
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        onLoaderResult(loader.getId(), data);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
