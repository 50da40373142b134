/*
 * Stand-in for the BSImagePicker library (com.asksira.bsimagepicker), which no package registry
 * here serves. Written from this app's calls only (ServiceRequestAddActivity,
 * DialogServiceRequestEmployeeAddFragment, DialogServiceRequestListTableFragment); it is not the
 * library's code.
 *
 * A bottom sheet with a grid of the device's images, newest first, read from MediaStore. The first
 * tile takes a photo with the camera app into the cache dir, shared through the FileProvider whose
 * authority is given to the Builder; the next tile, unless hideGalleryTile() was called, opens the
 * system picker. The chosen image's Uri goes to the parent fragment or the host activity that
 * implements OnSingleImageSelectedListener, together with the tag set on the Builder, and the
 * sheet closes. Thumbnails are drawn by the host's ImageLoaderDelegate. Cancelling the sheet
 * calls the host's OnSelectImageCancelledListener.
 */
package com.asksira.bsimagepicker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bottom sheet grid of the device's newest images, with camera and gallery tiles, and
 * hands one chosen Uri, together with the Builder's tag, to the parent fragment or the host
 * activity. The library also has a multi-select mode that returns a list through
 * OnMultiImageSelectedListener. This stub picks single images only: it never looks up or calls
 * that listener, and its Builder offers no way to turn multi-select on.
 */
public class BSImagePicker extends BottomSheetDialogFragment {
    private static final String TAG = "BSImagePicker";

    private static final String ARG_PROVIDER_AUTHORITY = "providerAuthority";
    private static final String ARG_MAX_DISPLAYING_IMAGES = "maximumDisplayingImages";
    private static final String ARG_SPAN_COUNT = "spanCount";
    private static final String ARG_GRID_SPACING = "gridSpacing";
    private static final String ARG_PEEK_HEIGHT = "peekHeight";
    private static final String ARG_SHOW_GALLERY_TILE = "showGalleryTile";
    private static final String ARG_TAG = "tag";
    private static final String STATE_CAMERA_URI = "cameraImageUri";

    private static final int REQUEST_READ_IMAGES = 3401;
    private static final int REQUEST_CAMERA = 3402;
    private static final int REQUEST_GALLERY = 3403;

    private static final int TILE_CAMERA = 0;
    private static final int TILE_GALLERY = 1;
    private static final int TILE_IMAGE = 2;

    public interface OnSingleImageSelectedListener {
        void onSingleImageSelected(Uri uri, String tag);
    }

    /**
     * This stub never looks up or calls this listener. The library delivers the chosen list of
     * Uris here when multi-select is on.
     */
    public interface OnMultiImageSelectedListener {
        void onMultiImageSelected(List<Uri> uriList, String tag);
    }

    public interface ImageLoaderDelegate {
        void loadImage(Uri imageUri, ImageView ivImage);
    }

    public interface OnSelectImageCancelledListener {
        void onCancelled(boolean isMultiSelecting, String tag);
    }

    private String providerAuthority;
    private int maximumDisplayingImages;
    private int spanCount;
    private int gridSpacing;
    private int peekHeight;
    private boolean showGalleryTile;
    private String tag;

    private OnSingleImageSelectedListener onSingleImageSelectedListener;
    private ImageLoaderDelegate imageLoaderDelegate;
    private OnSelectImageCancelledListener onSelectImageCancelledListener;

    private final List<Object> items = new ArrayList<>();
    private final ImageAdapter adapter = new ImageAdapter();
    private Uri cameraImageUri;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        onSingleImageSelectedListener = findHost(OnSingleImageSelectedListener.class);
        imageLoaderDelegate = findHost(ImageLoaderDelegate.class);
        onSelectImageCancelledListener = findHost(OnSelectImageCancelledListener.class);
    }

    private <T> T findHost(Class<T> type) {
        if (type.isInstance(getParentFragment())) {
            return type.cast(getParentFragment());
        }
        if (type.isInstance(getActivity())) {
            return type.cast(getActivity());
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        providerAuthority = args.getString(ARG_PROVIDER_AUTHORITY);
        maximumDisplayingImages = args.getInt(ARG_MAX_DISPLAYING_IMAGES);
        spanCount = args.getInt(ARG_SPAN_COUNT);
        gridSpacing = args.getInt(ARG_GRID_SPACING);
        peekHeight = args.getInt(ARG_PEEK_HEIGHT);
        showGalleryTile = args.getBoolean(ARG_SHOW_GALLERY_TILE);
        tag = args.getString(ARG_TAG);
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Half the spacing around every cell plus half around the grid gives the full spacing
        // between cells and at the edges.
        final int half = gridSpacing / 2;
        recyclerView.setPadding(half, half, half, half);
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(half, half, half, half);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), spanCount));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            loadTiles();
            requestPermissions(new String[]{permission}, REQUEST_READ_IMAGES);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() instanceof BottomSheetDialog) {
            ((BottomSheetDialog) getDialog()).getBehavior().setPeekHeight(peekHeight);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraImageUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_IMAGES && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void loadTiles() {
        items.clear();
        items.add(TILE_CAMERA);
        if (showGalleryTile) {
            items.add(TILE_GALLERY);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadImages() {
        loadTiles();
        Cursor cursor = requireContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int shown = 0;
                while (shown < maximumDisplayingImages && cursor.moveToNext()) {
                    items.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                    shown++;
                }
            } finally {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        File dir = new File(requireContext().getCacheDir(), "bsimagepicker");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraImageUri = FileProvider.getUriForFile(requireContext(), providerAuthority, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No camera app", e);
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No gallery app", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && cameraImageUri != null) {
            selectImage(cameraImageUri);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            selectImage(data.getData());
        }
    }

    private void selectImage(Uri uri) {
        if (onSingleImageSelectedListener != null) {
            onSingleImageSelectedListener.onSingleImageSelected(uri, tag);
        }
        dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (onSelectImageCancelledListener != null) {
            // The flag is always false here because the stub has no multi-select. The library
            // passes whether the sheet was multi-selecting.
            onSelectImageCancelledListener.onCancelled(false, tag);
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            return item instanceof Uri ? TILE_IMAGE : (Integer) item;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are square: the height is measured with the column's width.
            ImageView imageView = new ImageView(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (viewType == TILE_IMAGE) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setBackgroundColor(0xFFE0E0E0);
                imageView.setImageResource(viewType == TILE_CAMERA
                        ? android.R.drawable.ic_menu_camera : android.R.drawable.ic_menu_gallery);
            }
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Object item = items.get(position);
            if (item instanceof Uri) {
                if (imageLoaderDelegate != null) {
                    imageLoaderDelegate.loadImage((Uri) item, (ImageView) holder.itemView);
                }
                holder.itemView.setOnClickListener(v -> selectImage((Uri) item));
            } else if ((Integer) item == TILE_CAMERA) {
                holder.itemView.setOnClickListener(v -> takePhoto());
            } else {
                holder.itemView.setOnClickListener(v -> openGallery());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class Builder {
        private final String providerAuthority;
        private int maximumDisplayingImages = Integer.MAX_VALUE;
        private int spanCount = 3;
        private int gridSpacing = Utils.dp2px(2);
        private int peekHeight = Utils.dp2px(360);
        private boolean showGalleryTile = true;
        private String tag = "";

        public Builder(String fileProviderAuthority) {
            this.providerAuthority = fileProviderAuthority;
        }

        public Builder setMaximumDisplayingImages(int maximumDisplayingImages) {
            this.maximumDisplayingImages = maximumDisplayingImages;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public Builder setGridSpacing(int gridSpacing) {
            this.gridSpacing = gridSpacing;
            return this;
        }

        public Builder setPeekHeight(int peekHeight) {
            this.peekHeight = peekHeight;
            return this;
        }

        public Builder hideGalleryTile() {
            this.showGalleryTile = false;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public BSImagePicker build() {
            Bundle args = new Bundle();
            args.putString(ARG_PROVIDER_AUTHORITY, providerAuthority);
            args.putInt(ARG_MAX_DISPLAYING_IMAGES, maximumDisplayingImages);
            args.putInt(ARG_SPAN_COUNT, spanCount);
            args.putInt(ARG_GRID_SPACING, gridSpacing);
            args.putInt(ARG_PEEK_HEIGHT, peekHeight);
            args.putBoolean(ARG_SHOW_GALLERY_TILE, showGalleryTile);
            args.putString(ARG_TAG, tag);
            BSImagePicker picker = new BSImagePicker();
            picker.setArguments(args);
            return picker;
        }
    }
}
