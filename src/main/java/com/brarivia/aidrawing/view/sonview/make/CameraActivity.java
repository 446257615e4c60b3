/*
 * Runs the capture-and-upload flow for a photo. onCreate fixes a file in the app's Pictures folder
 * and starts the camera app writing there. onActivityResult passes the saved path through
 * PhotoBitmapUtils, shows a loading dialog, fetches OSS credentials on a worker thread and uploads
 * with PutObjectSamplesnew. Every outcome ends the activity: a cancelled shot, a credential error
 * or a failed upload each close the dialog, show a toast and finish.
 */
package com.brarivia.aidrawing.view.sonview.make;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.entity.Ossentity;
import com.brarivia.aidrawing.utils.PhotoBitmapUtils;
import com.brarivia.aidrawing.utils.PutObjectSamplesnew;
import com.brarivia.aidrawing.utils.Putimageoss;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Showbuffer;
import com.brarivia.aidrawing.utils.Toasterrormsg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the device camera screen: the photo is taken through the system camera
 * (MediaStore.ACTION_IMAGE_CAPTURE), turned upright, uploaded like the album pick of
 * ImagetoimageFragment, and the uploaded URL is returned with result code 2, extra "path".
 */
public class CameraActivity extends AppCompatActivity {
    /**
     * Where the camera app is told to write. The code reads the photo's location only from this
     * field, which is why onSaveInstanceState keeps it.
     */
    private String photopath;
    /**
     * Set just before the worker thread starts, so every callback that closes it finds a dialog.
     */
    private Showbuffer showbuffer;
    /**
     * Main-thread handler: every callback posts here before touching the dialog, a toast or
     * finish.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        if (savedInstanceState != null) {
            // Recreated while the camera app was in front: its answer still comes to onActivityResult.
            photopath = savedInstanceState.getString("photopath");
            return;
        }
        // currentTimeMillis in the name keeps each capture in its own file.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera" + System.currentTimeMillis() + ".jpg");
        photopath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A content:// address (FileProvider): the camera app may not be handed a file:// one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        // Lets the camera app write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Request code 1 is the only one onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photopath", photopath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) {
            return;
        }
        if (resultCode != RESULT_OK) {
            // There is no setResult call, so the caller receives the default RESULT_CANCELED with
            // no data.
            Toast.makeText(this, "已取消拍照", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The path returned here, not photopath, is the one uploaded and the one whose extension
        // names the object.
        final String imagePath = PhotoBitmapUtils.amendRotatePhoto(photopath, this);
        Log.d("print", getClass().getSimpleName() + ">>>>-------路径------>" + imagePath);
        showbuffer = new Showbuffer().showdialogimage(this);
        // The credential fetch starts off the main thread, so the nested callbacks post back
        // through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Putimageoss.getosspz(new Putimageoss.OnClickListeners() {
                    @Override
                    public void onOk(Ossentity ossentity) {
                        // A null answer is handled like a failed upload.
                        if (ossentity == null) {
                            uploadfailed();
                            return;
                        }
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        // The path must contain a dot, and the extension comes from the last one.
                        // Example: "userIDS" 42 and a .jpg path give 42-<14 digits of local
                        // time>.jpg. An unset "userIDS" puts the text null before the dash.
                        String filename = SharedUtil.getString("userIDS") + "-" + dateFormat.format(new Date()) + imagePath.substring(imagePath.lastIndexOf("."));
                        // Objects go under the aidrawimage/ prefix in the bucket the server names,
                        // using the server's key pair.
                        new PutObjectSamplesnew(CameraActivity.this, ossentity.getInfo().getBucket(), "aidrawimage/" + filename, imagePath, ossentity.getInfo().getAccessKey(), ossentity.getInfo().getSecret(), new PutObjectSamplesnew.Putimage() {
                            @Override
                            public void onSuccess(final String url) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showbuffer.closedialog();
                                        Intent intent = new Intent();
                                        intent.putExtra("path", url);
                                        // Result code 2 with the URL is what the caller reads, and
                                        // finishing right after delivers it.
                                        setResult(2, intent);
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                // The uploader reports only that it failed, so the toast is the
                                // generic network message.
                                uploadfailed();
                            }
                        }).asyncPutObjectFromLocalFile();
                    }

                    @Override
                    public void onerror(final Throwable e) {
                        // Credential errors show the specific message from Toasterrormsg instead
                        // of the generic network text.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showbuffer.closedialog();
                                Toasterrormsg.showmsg(CameraActivity.this, e);
                                finish();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Shared ending for a null credential answer and a failed upload: on the main thread it closes
     * the dialog, shows a toast and finishes.
     */
    private void uploadfailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showbuffer.closedialog();
                Toast.makeText(CameraActivity.this, "当前网络状态异常，请检查手机网络，确保手机当前网络处于4G/5G或者信号较强的wifi状态", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
