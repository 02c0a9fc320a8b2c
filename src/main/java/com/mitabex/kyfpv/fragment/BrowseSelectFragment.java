/*
 * Reads the folder once, when the view is built, and keeps the sorted File array behind the list;
 * on a tap, open builds a content URI and a MIME type for an ACTION_VIEW intent.
 */
package com.mitabex.kyfpv.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mitabex.kyfpv.R;
import com.mitabex.kyfpv.base.BaseFragment;

import java.io.File;
import java.util.Arrays;

/**
 * The root browse page: lists the files of the folder named by the bundle's key_dir_type, and
 * opens a tapped file in the phone's viewer.
 */
public class BrowseSelectFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browse_select, container, false);
        Context context = inflater.getContext();
        File dir = context.getExternalFilesDir(bundle.getString("key_dir_type"));
        // listFiles gives null when the folder cannot be read, and the filter leaves out
        // subfolders; a null folder or listing ends as an empty list.
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        if (files == null) files = new File[0];
        // File compares by path, so names in one folder sort by character code: clip.mp4 comes
        // before photo.jpg, and any capital before any lowercase letter.
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) names[i] = files[i].getName();

        ListView listView = view.findViewById(R.id.browse_select_list);
        listView.setEmptyView(view.findViewById(R.id.browse_select_empty));
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // An effectively final copy for the lambda, since files was reassigned; names was built in
        // the same order, so a row's position indexes its file.
        File[] shown = files;
        listView.setOnItemClickListener((parent, item, position, id) -> open(context, shown[position]));
        return view;
    }

    private void open(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        // Takes the text after the last dot, lowercased: "photo.JPG" gives "jpg", and a name with
        // no dot gives the whole name.
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
