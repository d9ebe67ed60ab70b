/*
 * Runs content queries through the support LoaderManager and maps each loader back to a subclass
 * request code. startLoader finds or creates a LoaderInfo that pairs a request code with a unique
 * loader id and its query, then restarts that loader. onCreateLoader builds a CursorLoader from
 * the query in the args, and onLoadFinished translates the loader id back to a request code for
 * onLoaderResult. The LoaderInfo list is saved with the instance state; on recreation each saved
 * loader is initialised again, so results keep arriving under the same request codes.
 */
package com.renbevo.app.activities;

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
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CursorLoaderActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String KEY_CURSOR_QUERY = "key_cursor_query";
    private static final String KEY_LOADER_INFO  = "LOADER_INFO";
    private static final String TAG              = CursorLoaderActivity.class.getSimpleName();

    /**
     * Static, so ids are unique across every instance in the process; they only ever increase.
     */
    private static AtomicInteger sUniqueLoaderId = new AtomicInteger(0);

    /**
     * One entry per request code; this list is the only link between loader ids and request codes.
     */
    private ArrayList<LoaderInfo> mLoaderInfoList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mLoaderInfoList = savedInstanceState.getParcelableArrayList(KEY_LOADER_INFO);
            if (mLoaderInfoList != null) {
                for (LoaderInfo info : mLoaderInfoList) {
                    // New ids start past the restored ones, in a new process too.
                    if (info.getLoaderId() > sUniqueLoaderId.get()) sUniqueLoaderId.set(info.getLoaderId());
                    Bundle args = new Bundle();
                    args.putParcelable(KEY_CURSOR_QUERY, info.getCursorQuery());
                    // initLoader reuses a loader the LoaderManager still holds, so a configuration
                    // change delivers the existing cursor instead of querying again.
                    getSupportLoaderManager().initLoader(info.getLoaderId(), args, this);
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

        // A loader id missing from the list gets no loader.
        if (getRequestCode(id) < 0) {
            return null;
        }

        CursorQuery cursorQuery = args.getParcelable(KEY_CURSOR_QUERY);
        if (cursorQuery == null) {
            return null;
        }

        return new CursorLoader(CursorLoaderActivity.this,
                cursorQuery.getUri(),
                cursorQuery.getProjection(),
                cursorQuery.getSelection(),
                cursorQuery.getSelectionArgs(),
                cursorQuery.getSortOrder());
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {

        // Results from loaders not in the list are dropped, apart from the log line.
        int callbackId = getRequestCode(loader.getId());
        if (callbackId >= 0) {
            onLoaderResult(callbackId, data);
        }

        Log.d(TAG, "Loader of id = " + loader.getId() + " delivered the result");
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Log.d(TAG, "Loader of id = " + loader.getId() + " is reset");
    }

    /**
     * id is the request code given to startLoader, not the loader id.
     */
    protected abstract void onLoaderResult(int id, Cursor data);

    private int createUniqueLoaderId() {
        // The first id is 1. After restoring ids 3 and 5 the counter holds 5, so the next id is 6.
        int id = sUniqueLoaderId.incrementAndGet();
        Log.d(TAG, "Created unique loader id = " + id);
        return id;
    }

    protected void startLoader(int requestCode, CursorQuery cursorQuery) {
        // Negative codes are rejected because getRequestCode uses -1 to mean "unknown".
        if (requestCode < 0) {
            throw new InvalidParameterException("Invalid request code");
        }

        Log.d(TAG, "Restarting loader ..");
        LoaderInfo loaderInfo = getOrCreateLoaderInfo(requestCode, cursorQuery);

        Bundle args = new Bundle();
        args.putParcelable(KEY_CURSOR_QUERY, cursorQuery);
        // restartLoader drops any load already running under this id and queries again with the
        // new args.
        getSupportLoaderManager().restartLoader(loaderInfo.getLoaderId(), args, this);
    }

    private LoaderInfo getOrCreateLoaderInfo(int requestCode, CursorQuery cursorQuery) {
        // There is one entry per request code. An existing entry takes the new query.
        for (LoaderInfo loaderInfo : mLoaderInfoList) {
            if (loaderInfo.getRequestId() == requestCode) {
                loaderInfo.setCursorQuery(cursorQuery);
                return loaderInfo;
            }
        }

        LoaderInfo loaderInfo = new LoaderInfo(createUniqueLoaderId(), requestCode, cursorQuery);
        mLoaderInfoList.add(loaderInfo);
        return loaderInfo;
    }

    private int getRequestCode(int loaderId) {
        for (LoaderInfo loaderInfo : mLoaderInfoList) {
            if (loaderInfo.getLoaderId() == loaderId) {
                return loaderInfo.getRequestId();
            }
        }
        return -1;
    }
}
