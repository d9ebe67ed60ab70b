package com.renbevo.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

/**
 * Runs loadDataInBackground off the main thread and hands its result to onLoaderResult on it. A
 * new startLoader with the same id replaces the running load, so only the newest result arrives.
 */
public abstract class LoaderActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Object> {

    private int mLoaderId = -1;

    protected void startLoader(int loaderId, Bundle data) {
        mLoaderId = loaderId;
        getSupportLoaderManager().restartLoader(loaderId, data, this);
    }

    /**
     * Stops the last started load; its result is not delivered.
     */
    protected void destroyLoader() {
        if (mLoaderId >= 0) {
            getSupportLoaderManager().destroyLoader(mLoaderId);
        }
    }

    protected abstract Object loadDataInBackground(int loaderId, Bundle optionalData);

    protected abstract void onLoaderResult(int loaderId, Object data);

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new DataLoader(this, args, new DataLoader.Source() {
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

    /**
     * Loads once per start, keeping the result for a screen that is shown again.
     */
    public static class DataLoader extends AsyncTaskLoader<Object> {

        public interface Source {
            Object load(int id, Bundle data);
        }

        private final Bundle mData;
        private final Source mSource;
        private Object mResult;
        private boolean mLoaded;

        public DataLoader(Context context, Bundle data, Source source) {
            super(context);
            mData = data;
            mSource = source;
        }

        @Override
        public Object loadInBackground() {
            return mSource.load(getId(), mData);
        }

        @Override
        public void deliverResult(Object data) {
            mResult = data;
            mLoaded = true;
            super.deliverResult(data);
        }

        @Override
        protected void onStartLoading() {
            if (mLoaded) {
                deliverResult(mResult);
            } else {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }
    }
}
