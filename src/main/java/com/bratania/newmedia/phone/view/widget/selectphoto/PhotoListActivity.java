/*
 * Lists the device's pictures grouped by folder and lets the user pick a folder. onCreateMainView
 * sets up the navigation bar and the list, then loadFolders queries the media store on an
 * AsyncTask and swaps the result into folders, which FolderAdapter reads. A tap on a folder starts
 * ShowPhotoImageActivity for a result. onActivityResult passes an OK selection on to this screen's
 * caller through IntentObjectPool and finishes.
 */
package com.bratania.newmedia.phone.view.widget.selectphoto;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The album screen of the photo picker: the device's pictures grouped by folder, newest first.
 * A tapped folder opens ShowPhotoImageActivity with its paths ("data"); the paths picked there
 * come back to this screen's caller as a List of file paths under "PhotoListselectPic", with
 * RESULT_OK.
 */
public class PhotoListActivity extends BaseActivity {

    /**
     * Lets onActivityResult tell the folder screen's result apart from any other result.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 1;

    private AbsListView photoListView;

    /**
     * Starts empty, so the list shows nothing until the query finishes. onPostExecute then
     * replaces the whole list; it does not modify the list in place.
     */
    private List<PhotoFolder> folders = new ArrayList<PhotoFolder>();

    private FolderAdapter adapter;

    @Override
    protected void onCreateMainView() {
        setMainView(R.layout.photolist_activity);
        showNavigationBar(false);
        hideToolBar(false);
        navigationBar.setTitle(getString(R.string.album));

        TextView cancelText = new TextView(context);
        cancelText.setText(getString(R.string.cancel));
        cancelText.setTextColor(getResources().getColor(R.color.dark_gray));
        navigationBar.addRightView(cancelText);
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cast to AbsListView, so the layout may use either a ListView or a GridView.
        photoListView = (AbsListView) findViewById(R.id.photo_list);
        adapter = new FolderAdapter();
        photoListView.setAdapter(adapter);
        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotoListActivity.this, ShowPhotoImageActivity.class);
                // The position indexes the same folders list the adapter displays, and the paths
                // go over newest first.
                intent.putStringArrayListExtra("data", folders.get(position).paths);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
            }
        });

        loadFolders();
    }

    /**
     * Reads the pictures of the media store off the main thread and shows their folders.
     */
    private void loadFolders() {
        showLoadingNewDataTipMessage();
        new AsyncTask<Void, Void, List<PhotoFolder>>() {
            @Override
            protected List<PhotoFolder> doInBackground(Void... params) {
                // Runs on a worker thread and only builds data; all view updates wait for
                // onPostExecute on the main thread.
                return queryFolders();
            }

            @Override
            protected void onPostExecute(List<PhotoFolder> result) {
                hideTipMessage();
                folders = result;
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Groups the picture files that exist by their folder, keeping the media store's newest-first
     * order inside and across folders.
     */
    private List<PhotoFolder> queryFolders() {
        // Insertion order is the order in which each folder first appears. With rows /a/1.jpg
        // (newest), /b/2.jpg, /a/3.jpg, the result is a:[1,3] then b:[2], so the folder holding
        // the newest picture comes first.
        Map<String, PhotoFolder> byPath = new LinkedHashMap<String, PhotoFolder>();
        Cursor cursor = null;
        try {
            // Only the file path column is read, sorted by modification time, newest first. The
            // cursor may be null, which the next check covers.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.DATA }, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    File dir = file.getParentFile();
                    // Skips a path with no parent folder, and a file that no longer exists even
                    // though the media store still lists it.
                    if (dir == null || !file.exists()) {
                        continue;
                    }
                    // Keyed by full path, so two folders with the same name in different places
                    // stay separate, though both show the same name.
                    PhotoFolder folder = byPath.get(dir.getAbsolutePath());
                    if (folder == null) {
                        folder = new PhotoFolder();
                        folder.name = dir.getName();
                        byPath.put(dir.getAbsolutePath(), folder);
                    }
                    folder.paths.add(path);
                }
            }
        } catch (Exception e) {
            // The error is logged, and the folders gathered before the failure are still returned.
            LogUtil.error("Query album pictures fault", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty when there are no pictures or the query failed at once, and the adapter then shows
        // no rows.
        return new ArrayList<PhotoFolder>(byPath.values());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the folder screen closes this screen. After a cancel the album
        // stays open, so another folder can be chosen.
        if (requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
            List<String> selectList = (List<String>) IntentObjectPool.getObjectExtra(data,
                    "selectPic", null);
            Intent result = new Intent();
            // The list that came back under "selectPic" is passed on unchanged under the key the
            // caller reads.
            IntentObjectPool.putObjectExtra(result, "PhotoListselectPic", selectList);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * A folder of pictures: its name and the paths of its pictures, newest first.
     */
    static class PhotoFolder {
        String name;
        ArrayList<String> paths = new ArrayList<String>();
    }

    /**
     * Reads the outer folders field on every call, so notifyDataSetChanged picks up the list
     * swapped in by onPostExecute.
     */
    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public PhotoFolder getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only once per
            // row view.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.grid_group_item, parent, false);
                holder = new ViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.album_image);
                holder.name = (TextView) convertView.findViewById(R.id.album_name);
                holder.count = (TextView) convertView.findViewById(R.id.album_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every folder holds at least one path, because queryFolders creates a folder only
            // while adding a path to it. So paths.get(0) below always exists.
            PhotoFolder folder = getItem(position);
            holder.name.setText(folder.name);
            // The count is the number of existing pictures found in that folder.
            holder.count.setText(String.valueOf(folder.paths.size()));
            // The newest picture is the folder's cover.
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(folder.paths.get(0)),
                    holder.cover);
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
