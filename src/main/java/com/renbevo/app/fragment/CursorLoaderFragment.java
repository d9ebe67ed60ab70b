/*
 * Maps caller-chosen request codes onto unique LoaderManager ids, so subclasses can run cursor
 * queries and receive results keyed by their own request code. startLoader records a LoaderInfo
 * holding the loader id, request code and query, then restarts that loader. onCreateLoader builds
 * a CursorLoader from the query in the arguments, and onLoadFinished maps the loader id back and
 * calls onLoaderResult. The LoaderInfo list is saved with the instance state and re-initialised in
 * onCreate, which reconnects results after recreation.
 */
package com.renbevo.app.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.renbevo.app.loader.LoaderInfo;
import com.renbevo.app.protocol.model.CursorQuery;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CursorLoaderFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = CursorLoaderFragment.class.getSimpleName();
    private static final String KEY_CURSOR_QUERY = "key_cursor_query";
    /**
     * Static and shared by every instance, so ids from different fragments in one process do not
     * collide; it starts at 1000, so the first id issued is 1001.
     */
    private static AtomicInteger sUniqueLoaderId = new AtomicInteger(1000);
    private ArrayList<LoaderInfo> mLoaderInfoList = new ArrayList<>();
    private static final String KEY_LOADER_INFO = "LOADER_INFO";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mLoaderInfoList = savedInstanceState.getParcelableArrayList(KEY_LOADER_INFO);

            if (mLoaderInfoList != null) {
                for (LoaderInfo loaderInfo : mLoaderInfoList) {
                    // New ids start past the restored ones, in a new process too.
                    if (loaderInfo.getLoaderId() > sUniqueLoaderId.get()) sUniqueLoaderId.set(loaderInfo.getLoaderId());
                    Bundle args = new Bundle();
                    args.putParcelable(KEY_CURSOR_QUERY, loaderInfo.getCursorQuery());
                    // initLoader reuses a loader the LoaderManager kept under this id, or else
                    // creates one through onCreateLoader with the restored query.
                    getLoaderManager().initLoader(loaderInfo.getLoaderId(), args, this);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_LOADER_INFO, mLoaderInfoList);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        int requestId = getRequestCode(id);
        // An id missing from the list, or arguments without a query, yields no loader.
        if (requestId < 0) {
            return null;
        }

        CursorQuery query = args.getParcelable(KEY_CURSOR_QUERY);
        if (query == null) {
            return null;
        }

        return new CursorLoader(getContext(), query.getUri(), query.getProjection(),
                query.getSelection(), query.getSelectionArgs(), query.getSortOrder());
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        int requestId = getRequestCode(loader.getId());
        // Results for ids missing from the list are logged but never delivered to the subclass.
        if (requestId >= 0) {
            onLoaderResult(requestId, data);
        }
        Log.d(TAG, "Loader of id = " + loader.getId() + " delivered the result");
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Log.d(TAG, "Loader of id = " + loader.getId() + " is reset");
    }

    private int createUniqueLoaderId() {
        // With the counter at 1000 this returns 1001; after a restore raised the counter to a
        // saved id of 1005, the next id is 1006.
        int uniqueId = sUniqueLoaderId.incrementAndGet();
        Log.d(TAG, "Created unique loader id = " + uniqueId);
        return uniqueId;
    }

    protected void startLoader(int requestId, CursorQuery query) {
        // Negative codes are rejected because -1 is the not-found value of getRequestCode.
        if (requestId < 0) {
            throw new InvalidParameterException("Invalid request code");
        }

        Log.d(TAG, "Restarting loader ..");

        // A repeated request code reuses its loader id. The stored query becomes the new one,
        // and that stored query is what onCreate re-inits with after recreation.
        LoaderInfo loaderInfo = getOrCreateLoaderInfo(requestId, query);
        Bundle args = new Bundle();
        args.putParcelable(KEY_CURSOR_QUERY, query);
        // restartLoader drops any earlier loader under this id, so a repeated request runs the new
        // query instead of returning a cached result.
        getLoaderManager().restartLoader(loaderInfo.getLoaderId(), args, this);
    }

    private LoaderInfo getOrCreateLoaderInfo(int requestId, CursorQuery cursorQuery) {

        for (LoaderInfo loaderInfo : mLoaderInfoList) {
            if (loaderInfo.getRequestId() == requestId) {
                loaderInfo.setCursorQuery(cursorQuery);
                return loaderInfo;
            }
        }

        LoaderInfo newLoaderInfo = new LoaderInfo(createUniqueLoaderId(), requestId, cursorQuery);
        mLoaderInfoList.add(newLoaderInfo);
        return newLoaderInfo;
    }

    /**
     * Linear scan over the recorded loaders; returns -1 when the id is not found.
     */
    private int getRequestCode(int loaderId) {
        for (LoaderInfo loaderInfo : mLoaderInfoList) {
            if (loaderInfo.getLoaderId() == loaderId) {
                return loaderInfo.getRequestId();
            }
        }
        return -1;
    }

    private void clearLoader(int loaderId) {
        Iterator<LoaderInfo> iter = mLoaderInfoList.iterator();
        while (iter.hasNext()) {
            LoaderInfo loaderInfo = iter.next();
            if (loaderInfo.getLoaderId() == loaderId) {
                iter.remove();
            }
        }
    }

    /**
     * Receives the cursor for the subclass's own request code; the CursorLoader, not the subclass,
     * closes the cursor.
     */
    protected abstract void onLoaderResult(int requestCode, Cursor data);
}
