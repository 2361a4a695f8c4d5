/*
 * Launches the camera, the gallery picker and the system crop screen for an image, then turns each
 * returned Intent or content URI into a file path. The work is split across activity results:
 * doTakePhoto or doPickPhotoFromGallery starts a capture, the caller's onActivityResult resolves
 * the picture with getNoCropPath, getNoCropPhotoUri or uri2Path, hands that path or URI to a
 * doCropPhoto variant, and reads the cropped file with getCropPath once PHOTO_CROP comes back. All
 * state is static and shared: PHOTO_DIR, the capture file, the crop file and the crop size. A
 * second flow started before the first one finishes re-points the same fields and reuses the same
 * file names.
 */
package andon.common;

import andon.isa.util.TakeAvatar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class TakePictureUtil {
    private static final String TAG = "TakePictureUtil ";
    /**
     * Request codes passed to startActivityForResult, so the caller's onActivityResult can tell
     * camera, gallery and crop results apart.
     */
    public static final int CAMERA_WITH_DATA = 0xa8;
    public static final int PHOTO_PICKED_WITH_DATA = 0xa9;
    public static final int PHOTO_CROP = 0xaa;
    /**
     * Starts as C.imagePath; changing it directly does not move PHOTO_DIR, only setTempDir
     * rebuilds that directory.
     */
    public static String tempDir = C.imagePath;
    /**
     * Built once when the class loads; every capture and crop file below lives inside this
     * directory, which each launcher creates on demand with mkdirs.
     */
    private static File PHOTO_DIR = new File(tempDir);
    // 拍照获取的图片路径
    private static File mCurrentPhotoFile = null;
    // 裁剪之后的图片路径
    private static File mCropPhotoFile = null;

    /**
     * Crop output size from the last crop call, written by InitCutSize and read when the outputX
     * and outputY extras are built; both stay zero until a crop method runs.
     */
    private static int cut_w;
    private static int cut_h;

    /**
     * Lazily creates PHOTO_DIR/temp.png only when no capture file is set yet; after doTakePhoto
     * has run it returns that method's temp.jpg instead. A failed createNewFile is printed and the
     * File is still returned.
     */
    public static File getmCurrentPhotoFile() {
        Log.d("TakePictureUtil getmCurrentPhotoFile", "============begin============");
        if (mCurrentPhotoFile == null) {
            if (!PHOTO_DIR.exists()) {
                PHOTO_DIR.mkdirs();
            }
            mCurrentPhotoFile = new File(PHOTO_DIR, "temp.png");
            if (!mCurrentPhotoFile.exists()) {
                try {
                    mCurrentPhotoFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("TakePictureUtil getmCurrentPhotoFile", "============end============");
        return mCurrentPhotoFile;
    }

    /**
     * 初始化参数
     *
     * @param width
     * @param height
     */
    public static void InitCutSize(int width, int height) {
        // Plain setter; each crop method calls it with its own w and h before building the Intent,
        // so the values always belong to the latest crop request.
        cut_w = width;
        cut_h = height;
    }

    /**
     * 拍照获取图片
     *
     * @param context
     */
    public static void doTakePhoto(Activity context) {
        Log.d("TakePictureUtil doTakePhoto", "begin");
        try {
            if (!PHOTO_DIR.exists()) {
                boolean bool = PHOTO_DIR.mkdirs();
                Log.d("TakePictureUtil doTakePhoto", "\u521b\u5efaPHOTO_DIR=" + bool);// 如果路径不存在
            }
            // The same temp.jpg is reused for every capture, so a new photo overwrites the last
            // one; createNewFile makes sure the file exists before a URI to it is handed out.
            mCurrentPhotoFile = new File(PHOTO_DIR, "temp.jpg");
            if (!mCurrentPhotoFile.exists()) {
                boolean bool = mCurrentPhotoFile.createNewFile();
                Log.d("TakePictureUtil doTakePhoto", "\u521b\u5efamCurrentPhotoFile=" + bool);// 如果路径不存在
            }
            // On SDK above 22 setClass makes this an explicit Intent to TakeAvatar and no
            // EXTRA_OUTPUT is added, so the picture's location must come back in the result
            // Intent, which getNoCropPath reads when isSdk6 is true.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //版本判断
            if (Build.VERSION.SDK_INT > 22) {
                intent.setClass(context, TakeAvatar.class);
            } else {
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            }
            // Any IOException or launch failure is logged and swallowed, so the caller gets no
            // result callback and no error.
            context.startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            Log.d("TakePictureUtil doTakePhoto", "===" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 拍照获取图片
     *
     * @param fragment
     */
    public static void doTakePhoto(Fragment fragment) {
        // Same steps as the Activity overload, but it starts from an empty Intent and routes the
        // result to the fragment's onActivityResult under CAMERA_WITH_DATA.
        Log.d("TakePictureUtil doTakePhoto", "=============begin=================\n" + fragment.toString());
        try {
            if (!PHOTO_DIR.exists()) {
                Log.d("TakePictureUtil doTakePhoto", "PHOTO_DIR \u4e0d\u5b58\u5728");
                PHOTO_DIR.mkdirs();
                Log.d("TakePictureUtil doTakePhoto", "\u521b\u5efaPHOTO_DIR");// 如果路径不存在
            }
            mCurrentPhotoFile = new File(PHOTO_DIR, "temp.jpg");
            if (!mCurrentPhotoFile.exists()) {
                boolean bool = mCurrentPhotoFile.createNewFile();
                Log.d("TakePictureUtil doTakePhoto", "\u521b\u5efa mCurrentPhotoFile = " + bool);// 如果路径不存在
            }
            Intent intent = new Intent();
            //版本判断
            if (Build.VERSION.SDK_INT > 22) {
                intent.setClass(fragment.getActivity(), TakeAvatar.class);
            } else {
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            }
            fragment.startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            Log.d("TakePictureUtil doTakePhoto", "===" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从相册选取图片
     *
     * @param context
     */
    public static void doPickPhotoFromGallery(Context context) {
        // The Context is cast to Activity; any other context raises ClassCastException, which the
        // catch below only logs, so nothing is launched.
        Log.d("TakePictureUtil doPickPhotoFromGallery", "begin context=" + context);
        try {
            final Intent intent = new Intent(Intent.ACTION_PICK);
            // Picking from the external images table returns a content URI in the result data,
            // which getNoCropPath or uri2Path turns into a file path through the DATA column.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.putExtra("return-data", true);
            ((Activity) context).startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (Exception e) {
            Log.d("TakePictureUtil doPickPhotoFromGallery", "===" + e.getMessage());
        }
    }

    /**
     * 从相册选取图片
     *
     * @param fragment
     */
    public static void doPickPhotoFromGallery(Fragment fragment) {
        Log.d("TakePictureUtil doPickPhotoFromGallery", "begin context=" + fragment);
        try {
            final Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Unlike the Context overload, no return-data extra is set; the result still arrives
            // as a URI in the returned Intent.
            fragment.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (Exception e) {
            Log.d("TakePictureUtil doPickPhotoFromGallery", "===" + e.getMessage());
        }
    }

    /**
     * 裁剪图片
     *
     * @param context
     * @param path
     */
    public static void doCropPhoto(Activity context, String path, int w, int h) {
        Log.d("TakePictureUtil doCropPhoto", "begin");
        // Rejects an empty path or a non-positive size before any file is touched, so a bad call
        // leaves the crop file and cut size unchanged.
        if (path == null || "".equals(path) || w <= 0 || h <= 0) {
            return;
        }
        try {
            // 创建存放裁剪图片的文件
            if (!PHOTO_DIR.exists()) {
                Log.d("TakePictureUtil doCropPhoto", "PHOTO_DIR.mkdirs()=" + PHOTO_DIR.mkdirs());// 如果路径不存在
            }
            // The crop result always goes to PHOTO_DIR/crop.png, overwriting any previous crop;
            // getCropPath later returns exactly this file.
            mCropPhotoFile = new File(PHOTO_DIR, "crop.png");
            if (!mCropPhotoFile.exists()) {
                Log.d("TakePictureUtil doCropPhoto", "mCropPhotoFile=" + mCropPhotoFile.createNewFile());
            }
            InitCutSize(w, h);// 最大输出图片
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (path == null || path.equals("")) {

            } else {
                File f = new File(path);
                if (f.exists()) {
                    Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, "andon.common.TakePictureUtil", new File(path)) : Uri.fromFile(new File(path));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", true);// crop=true 有这句才能出现裁剪页面.
                    // 160:90 reduces to 16:9, so this overload always crops to a wide frame
                    // whatever w and h are.
                    intent.putExtra("aspectX", 160);// 这两项为裁剪框的比例.
                    intent.putExtra("aspectY", 90);
                    intent.putExtra("scale", false);
                    Log.i(TAG, "cut_w=" + cut_w + "cut_h=" + cut_h);
                    // For example w=320 and h=180 give a 320x180 output; a zero size would fall
                    // back to 100 pixels.
                    intent.putExtra("outputX", cut_w==0 ? 100 : cut_w);
                    intent.putExtra("outputY", cut_h==0 ? 100 : cut_h);
                    // Tells the crop activity to write its result into crop.png instead of
                    // returning it in the Intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropPhotoFile));// 专入目标文件
                    //返回裁切后的图片地址 mCropPhotoFile
                    context.startActivityForResult(intent, PHOTO_CROP);
                }
            }
        } catch (Exception e) {
            Log.d("TakePictureUtil doCropPhoto", e.getMessage());
            e.printStackTrace();
        }
        Log.d("TakePictureUtil doCropPhoto", "end");
    }

    /**
     * 裁剪图片
     *
     * @param fragment
     * @param path
     */
    public static void doCropPhoto(Fragment fragment, String path, int w, int h, int outputX, int outputY) {
        // Checks run in order, path first and size second, and each rejection is logged with its
        // reason; nothing is created or launched on either failure.
        Log.d("TakePictureUtil doCropPhoto ", " fragment begin");
        if (path != null && !"".equals(path)) {
            Log.d("TakePictureUtil doCropPhoto", "path = " + path);
            if (w > 0 && h > 0) {
                Log.d("TakePictureUtil doCropPhoto", "width=" + w + " height=" + h);
                try {
                    // 创建存放裁剪图片的文件
                    if (!PHOTO_DIR.exists()) {
                        Log.d("TakePictureUtil doCropPhoto", "\u521b\u5efaPHOTO_DIR =" + PHOTO_DIR.mkdirs());// 如果路径不存在
                    } else {
                        Log.d("TakePictureUtil doCropPhoto", "PHOTO_DIR =" + PHOTO_DIR.getPath());
                    }
                    mCropPhotoFile = new File(PHOTO_DIR, "crop.png");
                    if (!mCropPhotoFile.exists()) {
                        Log.d("TakePictureUtil doCropPhoto", "mCropPhotoFile=" + mCropPhotoFile.createNewFile());
                    } else {
                        Log.d("TakePictureUtil doCropPhoto", "mCropPhotoFile=" + mCropPhotoFile.getPath());
                    }
                    InitCutSize(w, h);// 最大输出图片
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    // This local shadows the static capture file, so cropping from here never
                    // changes what getmCurrentPhotoFile or getNoCropPath return.
                    File mCurrentPhotoFile = new File(path);
                    if (mCurrentPhotoFile.exists()) {
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(fragment.getActivity(), "andon.common.TakePictureUtil", mCurrentPhotoFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // With return-data false the crop app is asked to write into
                            // EXTRA_OUTPUT instead of putting a bitmap in the result Intent.
                            intent.putExtra("return-data", false);
                        } else {
                            uri = Uri.fromFile(mCurrentPhotoFile);
                        }
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("crop", true);// crop=true 有这句才能出现裁剪页面.
                        // The outputX and outputY parameters set only the crop frame ratio, while
                        // the pixel size comes from w and h; for example (400, 300, 4, 3) gives a
                        // 4:3 frame saved at 400x300.
                        intent.putExtra("aspectX", outputX);// 这两项为裁剪框的比例.
                        intent.putExtra("aspectY", outputY);
                        intent.putExtra("outputX", cut_w==0 ? 100 : cut_w);
                        intent.putExtra("outputY", cut_h==0 ? 100 : cut_h);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropPhotoFile));
                        fragment.startActivityForResult(intent, PHOTO_CROP);
                    } else {
                        Log.d("TakePictureUtil doCropPhoto", "temp file does not exist");
                    }
                } catch (Exception e) {
                    Log.d("TakePictureUtil doCropPhoto", "exception: " + e.getMessage());
                    e.printStackTrace();
                }
                Log.d("TakePictureUtil doCropPhoto", "end");
            } else {
                Log.d("TakePictureUtil doCropPhoto", " error width=" + w + " height=" + h);
            }
        } else {
            Log.d("TakePictureUtil doCropPhoto", "path is null");
        }
    }

    /**
     * 裁剪图片
     *
     * @param fragment
     * @param path
     */
    public static void doCropPhoto(Fragment fragment, String path, int w, int h) {
        // Defaults the frame to a square, so (300, 300) produces a 300x300 square crop.
        doCropPhoto(fragment, path, w, h, 1, 1);
    }

    /**
     * 裁剪图片(Uri)
     *
     * @param fragment
     * @param w
     * @param h
     */
    public static void doCropPhotoUri(Fragment fragment, Uri uri, int w, int h) {
        // Square frame default, matching the path overload above.
        doCropPhotoUri(fragment, uri, w, h, 1, 1);
    }

    /**
     * 裁剪图片(Uri)
     *
     * @param fragment
     * @param w
     * @param h
     */
    public static void doCropPhotoUri(Fragment fragment, Uri uri, int w, int h, int outputX, int outputY) {
        // Same as the path overload, except that the source is first mapped to a file through
        // uri2Path and the scale extra is set to false.
        Log.d("TakePictureUtil doCropPhotoUri ", " fragment begin");
        if (uri != null && !"".equals(uri)) {
            Log.d("TakePictureUtil doCropPhotoUri", "path = " + uri.toString());
            if (w > 0 && h > 0) {
                Log.d("TakePictureUtil doCropPhotoUri", "width=" + w + " height=" + h);
                try {
                    // 创建存放裁剪图片的文件
                    if (!PHOTO_DIR.exists()) {
                        Log.d("TakePictureUtil doCropPhotoUri", "creat PHOTO_DIR =" + PHOTO_DIR.mkdirs());// 如果路径不存在
                    } else {
                        Log.d("TakePictureUtil doCropPhotoUri", "PHOTO_DIR =" + PHOTO_DIR.getPath());
                    }
                    mCropPhotoFile = new File(PHOTO_DIR, "crop.png");
                    if (!mCropPhotoFile.exists()) {
                        Log.d("TakePictureUtil doCropPhotoUri", "mCropPhotoFile=" + mCropPhotoFile.createNewFile());
                    } else {
                        Log.d("TakePictureUtil doCropPhotoUri", "mCropPhotoFile=" + mCropPhotoFile.getPath());
                    }
                    InitCutSize(w, h);// 最大输出图片
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    // uri2Path needs a MediaStore DATA row for this URI; if the column is missing,
                    // getColumnIndexOrThrow throws and the catch below just logs it, so no crop
                    // starts.
                    File mCurrentPhotoFile = new File(uri2Path(fragment.getActivity(), uri));
                    Log.e(TAG, "uri2Path(fragment.getActivity(), photoUri)" + uri2Path(fragment.getActivity(), uri));
                    if (mCurrentPhotoFile.exists()) {
                        Uri imageUri = null;
                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(fragment.getActivity(), "andon.common.TakePictureUtil", mCurrentPhotoFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra("return-data", false);
                        } else {
                            imageUri = Uri.fromFile(mCurrentPhotoFile);
                        }
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("crop", true);// crop=true 有这句才能出现裁剪页面.
                        intent.putExtra("scale", false);
                        intent.putExtra("aspectX", outputX);// 这两项为裁剪框的比例.
                        intent.putExtra("aspectY", outputY);
                        intent.putExtra("outputX", cut_w==0 ? 100 : cut_w);
                        intent.putExtra("outputY", cut_h==0 ? 100 : cut_h);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropPhotoFile));
                        fragment.startActivityForResult(intent, PHOTO_CROP);
                    } else {
                        Log.d("TakePictureUtil doCropPhoto", "temp file does not exist");
                    }
                } catch (Exception e) {
                    Log.d("TakePictureUtil doCropPhotoUri", "exception: " + e.getMessage());
                    e.printStackTrace();
                }
                Log.d("TakePictureUtil doCropPhotoUri", "end");
            } else {
                Log.d("TakePictureUtil doCropPhotoUri", " error width=" + w + " height=" + h);
            }
        } else {
            Log.d("TakePictureUtil doCropPhotoUri", "path is null");
        }
    }

    /**
     * 裁剪图片(Uri)
     *
     * @param context
     * @param uri
     */
    public static void doCropPhotoUri(Activity context, Uri uri, int w, int h) {
        // Activity counterpart that always uses a 16:9 frame and adds the read grant on every SDK,
        // not only on API 24 and later.
        Log.d("TakePictureUtil doCropPhotoUri ", " fragment begin");
        if (uri != null && !"".equals(uri)) {
            Log.d("TakePictureUtil doCropPhotoUri", "path = " + uri.toString());
            if (w > 0 && h > 0) {
                Log.d("TakePictureUtil doCropPhotoUri", "width=" + w + " height=" + h);
                try {
                    // 创建存放裁剪图片的文件
                    if (!PHOTO_DIR.exists()) {
                        Log.d("TakePictureUtil doCropPhotoUri", "creat PHOTO_DIR =" + PHOTO_DIR.mkdirs());// 如果路径不存在
                    } else {
                        Log.d("TakePictureUtil doCropPhotoUri", "PHOTO_DIR =" + PHOTO_DIR.getPath());// 存在路径不创建
                    }
                    mCropPhotoFile = new File(PHOTO_DIR, "crop.png");
                    if (!mCropPhotoFile.exists()) {
                        Log.d("TakePictureUtil doCropPhotoUri", "mCropPhotoFile1=" + mCropPhotoFile.createNewFile());
                    } else {
                        Log.d("TakePictureUtil doCropPhotoUri", "mCropPhotoFile2=" + mCropPhotoFile.getPath());
                    }
                    InitCutSize(w, h);// 最大输出图片
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    File mCurrentPhotoFile = new File(uri2Path(context, uri));
                    if (mCurrentPhotoFile.exists()) {
                        Uri imageUri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, "andon.common.TakePictureUtil", mCurrentPhotoFile) : Uri.fromFile(mCurrentPhotoFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("crop", true);// crop=true 有这句才能出现裁剪页面.
                        intent.putExtra("scale", false);
                        intent.putExtra("aspectX", 16);// 这两项为裁剪框的比例.
                        intent.putExtra("aspectY", 9);
                        intent.putExtra("outputX", cut_w==0 ? 100 : cut_w);
                        intent.putExtra("outputY", cut_h==0 ? 100 : cut_h);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropPhotoFile));
                        context.startActivityForResult(intent, PHOTO_CROP);
                    } else {
                        Log.d("TakePictureUtil doCropPhoto", "temp file does not exist");
                    }
                } catch (Exception e) {
                    Log.d("TakePictureUtil doCropPhotoUri", "exception: " + e.getMessage());
                    e.printStackTrace();
                }
                Log.d("TakePictureUtil doCropPhotoUri", "end");
            } else {
                Log.d("TakePictureUtil doCropPhotoUri", " error width=" + w + " height=" + h);
            }
        } else {
            Log.d("TakePictureUtil doCropPhotoUri", "path is null");
        }
    }

    /**
     * 裁剪图片，版本1
     *
     * @param fragment
     * @param path
     */
    public static void doCropPhoto1(Fragment fragment, String path, int w, int h) {
        // This guard lets a zero size through, unlike the other crop methods. Only the crop flag
        // and the output file are sent: w and h reach InitCutSize but no aspect or size extras, so
        // the crop app uses its own defaults.
        Log.d("TakePictureUtil doCropPhoto 1", "begin");
        if (path == null || "".equals(path) || w < 0 || h < 0) {
            return;
        }
        try {
            // 创建存放裁剪图片的文件
            if (!PHOTO_DIR.exists()) {
                Log.d("TakePictureUtil doCropPhoto 1", "\u521b\u5efaPHOTO_DIR =" + PHOTO_DIR.mkdirs());// 如果路径不存在
            }
            mCropPhotoFile = new File(PHOTO_DIR, "crop.png");
            if (!mCropPhotoFile.exists()) {
                Log.d("TakePictureUtil doCropPhoto 1", "mCropPhotoFile=" + mCropPhotoFile.createNewFile());
            }
            InitCutSize(w, h);// 最大输出图片
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (path == null || path.equals("")) {

            } else {
                File f = new File(path);
                if (f.exists()) {
                    Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(fragment.getActivity(), "andon.common.TakePictureUtil", new File(path)) : Uri.fromFile(new File(path));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", true);// crop=true 有这句才能出现裁剪页面.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropPhotoFile));// 专入目标文件
                    fragment.startActivityForResult(intent, PHOTO_CROP);
                }
            }
        } catch (Exception e) {
            Log.d("TakePictureUtil doCropPhoto 1", e.getMessage());
            e.printStackTrace();
        }
        Log.d("TakePictureUtil doCropPhoto 1", " fragment end");
    }

    /**
     * 获取拍照后得到的图片路径
     *
     * @param context
     * @param data
     * @return
     */
    public static String getNoCropPath(Activity context, Intent data, boolean isSdk6) {
        // Picks the source of the path by case: no result data means the capture file itself,
        // newer SDKs with isSdk6 read the URI path directly, and everything else asks the media
        // store.
        Log.d("TakePictureUtil getNoCropPath", "begin");
        String path = null;
        // A camera that wrote into EXTRA_OUTPUT may return no data, so the file prepared by
        // doTakePhoto is the answer; this needs doTakePhoto or getmCurrentPhotoFile to have run
        // first, or the field is null.
        if (data == null) {
            Log.d("TakePictureUtil getNoCropPath", "data is null " + mCurrentPhotoFile.toString());
            path = mCurrentPhotoFile.toString();
        } else {
            if (Build.VERSION.SDK_INT > 22 && isSdk6) {
                // The URI path component is used as is, with no provider query, which assumes the
                // returned URI already carries a file path.
                path = data.getData().getPath();
            } else {
                // The path starts as an empty string, so a null URI or an empty cursor returns ""
                // rather than null.
                path = "";
                Uri imageuri = data.getData();
                if (imageuri != null) {
                    Log.d("TakePictureUtil getNoCropPath", "imageuri" + imageuri.getPath());
                    // Asks only for the DATA column, which holds the file path the media store
                    // recorded for this image.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // 通过媒体库查询图片的文件路径
                    Cursor cursor = context.getContentResolver().query(imageuri, proj, null, null, null);
                    // 图片路径所在列的索引
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    Log.d("TakePictureUtil getNoCropPath", "column_index =" + column_index);
                    // 将光标移至开头，有数据时才读取路径
                    if (cursor.moveToFirst()) {
                        //最后根据索引值获取图片路径
                        path = cursor.getString(column_index);
                        Log.d("TakePictureUtil getNoCropPath", "path =" + path);
                    }
                } else {
                    Log.d("TakePictureUtil getNoCropPath", "imageuri is null");
                }
            }
        }
        return path;
    }

    /**
     * 获取拍照后得到的图片路径
     *
     * @param context
     * @param data
     * @return
     */
    public static Uri getNoCropPhotoUri(Activity context, Intent data) {
        // Returns the result URI unchanged; data must not be null here, since there is no
        // capture-file fallback as in getNoCropPath.
        Log.d("TakePictureUtil getNoCropPath", "begin");
        return data.getData();

    }

    /**
     * 获取裁剪图片后得到的图片路径
     */
    public static String getCropPath() {
        // A crop method must have run first; before that mCropPhotoFile is null and this call
        // throws.
        return mCropPhotoFile.getPath();
    }


    /**
     * tempDir is always replaced, but PHOTO_DIR changes only for a non-empty value, so null or ""
     * keeps the old directory; files already created are not moved.
     */
    public static void setTempDir(String Dir) {
        tempDir = Dir;
        if (tempDir != null && !"".equals(tempDir)) {
            PHOTO_DIR = new File(tempDir);
        }
    }

    /*
     * Gets the file path of the given Uri.
     */
    public static String getRealFilePath(Context context, Uri contentUri) {
        // A missing scheme or file scheme gives the URI path directly, content URIs are looked up
        // in the DATA column, and any other scheme returns null.
        String data = null;
        if (contentUri == null) {
            return null;
        }
        String scheme = contentUri.getScheme();
        if (scheme == null)
            data = contentUri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = contentUri.getPath();
        } else {
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(contentUri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                // A null cursor or an empty result leaves data null; the cursor is closed here
                // once it is read.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return data;
    }

    /**
     * Uri转换为path
     *
     * @param context
     * @param uri
     */
    public static String uri2Path(Activity context, Uri uri) {
        // managedQuery ties the cursor to the Activity's lifecycle, so it is not closed here; the
        // query must yield at least one row, since getString runs without checking moveToFirst.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = context.managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        return actualimagecursor.getString(actual_image_column_index);
    }
}
