/*
 * Collects a news tip made of a name, phone, title, date, place and text, plus an optional picture
 * or video, and uploads it. onCreate binds the form, shows the userType label only when the saved
 * "userType" preference is "1", and wires the buttons. The date field opens a DatePickerDialog
 * whose listener writes into dateAndTime and then updateLabel. The media button lets the user pick
 * an image (request 1) or a video (request 2), and onActivityResult resolves the file path into
 * pathName and a preview into bitmap. Submit checks the fields in order and starts DiscloseTask,
 * which sends them with the file at pathName through ServiceApi.uploadpic; on success the form,
 * pathName and bitmap are reset.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.JsonBean;
import com.gx.jmrb.net.CommonUtil;
import com.gx.jmrb.net.ServiceApi;
import com.lotuseed.android.Lotuseed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DiscloseActivity extends Activity {
    private ImageView btn_photo;
    private Button btn_back;
    private Button btn_submit;
    private Button btn_tel;
    private EditText ed_name, ed_phone, ed_title, ed_content, ed_time1, ed_plce;
    private TextView ed_time, userType;

    /**
     * Preview of the picked media shown in btn_photo; the old one is recycled before each
     * replacement and after a successful upload.
     */
    private Bitmap bitmap;
    private Context mContext;

    /**
     * Filesystem path of the picked image or video, or null when nothing has been picked or
     * resolved; DiscloseTask uploads this file whenever it is set.
     */
    String pathName;
    /**
     * Labels for the media dialog: index 0 leads to request code 1 (image), index 1 to request
     * code 2 (video).
     */
    String[] tixingStr = {"上传图片", "上传视频"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclose);
        mContext = this;
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_title = (EditText) findViewById(R.id.ed_title);
        ed_content = (EditText) findViewById(R.id.ed_content);
        ed_time = (TextView) findViewById(R.id.ed_time);
        userType = (TextView) findViewById(R.id.userType);
        ed_plce = (EditText) findViewById(R.id.ed_plce);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        btn_back = (Button) findViewById(R.id.btn_back);

        btn_tel = (Button) findViewById(R.id.btn_tel);

        btn_photo = (ImageView) findViewById(R.id.btn_photo);

        JMRBApp.getInstance().addActivity(this);
        ed_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on the date last chosen, or on today at first, since
                // dateAndTime starts at the current time.
                new DatePickerDialog(mContext, dateSetListener,
                        dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        SharedPreferences settings = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Defaults to "0" when the key is absent, which hides the label.
        String userTypeStr = settings.getString("userType", "0");
        if (userTypeStr.equals("1")) {
            userType.setVisibility(View.VISIBLE);
        } else {
            userType.setVisibility(View.GONE);
        }
        btn_tel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到拨打电话页面
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field except content is trimmed before checking and sending; content is
                // checked in trimmed form but sent exactly as typed.
                String userName = ed_name.getText().toString().trim();
                String phone = ed_phone.getText().toString().trim();
                String title = ed_title.getText().toString().trim();
                String content = ed_content.getText().toString();
                String time = ed_time.getText().toString().trim();
                String plce = ed_plce.getText().toString().trim();
                // Checks run in form order and return at the first failure, so each tap shows at
                // most one toast and starts no task.
                if (userName.equals("")) {
                    Toast.makeText(mContext, "请输入您的姓名", Toast.LENGTH_LONG).show();
                    return;
                }
                // The phone must be non-empty and must also pass CommonUtil.isPhoneNumberValid.
                if (phone.equals("") || !CommonUtil.isPhoneNumberValid(phone)) {
                    Toast.makeText(mContext, "请填写正确的联系方式", Toast.LENGTH_LONG).show();
                    return;
                }
                if (title.equals("") || !CommonUtil.isPhoneNumberValid(phone)) {
                    Toast.makeText(mContext, "请您输入标题", Toast.LENGTH_LONG).show();
                    return;
                }
                if (time.equals("")) {
                    Toast.makeText(mContext, "请选择报料时间", Toast.LENGTH_LONG).show();
                    return;
                }
                if (plce.equals("")) {
                    Toast.makeText(mContext, "请您填写报料地点", Toast.LENGTH_LONG).show();
                    return;
                }
                if (content.trim().equals("")) {
                    Toast.makeText(mContext, "您还没有填写报料内容哦~", Toast.LENGTH_LONG).show();
                    return;
                }
                DiscloseTask dclTask = new DiscloseTask();
                // Argument order is name, phone, time, place, content, title; doInBackground hands
                // them to uploadpic as params[0..5] in that same order.
                dclTask.execute(userName, phone, time, plce, content, title);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        btn_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DiscloseActivity.this).setTitle("请选择上传图片或者视频").setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(tixingStr, 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog closes on the first tap, so choosing an item
                                        // both dismisses it and starts the pick.
                                        dialog.dismiss();
                                        if (which == 0) {
                                            Intent intent = new Intent();
                                            intent.setType("image/*");
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            // Request code 1 marks an image pick in
                                            // onActivityResult; code 2 below marks a video pick.
                                            startActivityForResult(intent, 1);
                                        } else if (which == 1) {
                                            Intent intent = new Intent();
                                            intent.setType("video/*");
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            startActivityForResult(intent, 2);
                                        }
                                    }
                                })
                        .setNegativeButton("取消", null).show();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        Lotuseed.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Lotuseed.onPause(this);
    }

    DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();

    /**
     * Holds the chosen date. The picker overwrites only year, month and day; the time-of-day
     * fields keep their values from creation.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored unchanged.
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    // 将时间显示在编辑框上
    private void updateLabel() {
        // Adds 1 back to the zero-based month for display: month index 2 and day 5 give
        // "<year>-3-5 " with no zero padding and a trailing space, which the submit check trims.
        ed_time.setText(dateAndTime.get(Calendar.YEAR) + "-"
                + (dateAndTime.get(Calendar.MONTH) + 1) + "-"
                + dateAndTime.get(Calendar.DAY_OF_MONTH) + " ");
    }

    /**
     * Turns a picked Uri into a filesystem path. content Uris are queried for the MediaStore DATA
     * column and file Uris lose their scheme prefix; any other scheme or a null Uri yields null.
     */
    private String getPathame(Uri fileUrl) {
        String fileName = null;
        Uri filePathUri = fileUrl;
        if (fileUrl != null) {
            if (fileUrl.getScheme().toString().compareTo("content") == 0)            // content://开头的
            {
                Cursor cursor = mContext.getContentResolver().query(fileUrl, null, null, null, null);
                // With no rows, moveToFirst is false and fileName stays null; the cursor is closed
                // in both cases.
                if (cursor != null && cursor.moveToFirst()) {
                    // Reads the MediaStore DATA column. A provider without it leaves the path null.
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column_index >= 0) {
                        fileName = cursor.getString(column_index);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else if (fileUrl.getScheme().compareTo("file") == 0)                    // file:///开头的
            {
                filePathUri.toString();
                fileName = filePathUri.toString().replace("file://", "");
                //替换file://
            }
        }
        return fileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (not RESULT_OK) or a result without data leaves pathName and the
        // preview unchanged.
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == 1) {
                try {
                    Uri uri = data.getData();
                    pathName = getPathame(uri);
                    // The view is switched to the placeholder before recycling, so it never draws
                    // a recycled bitmap.
                    if (bitmap != null) {
                        btn_photo.setImageResource(R.drawable.phone_img);
                        bitmap.recycle();
                    }
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // This first pass only reads the image size into outWidth and outHeight,
                    // allocating no pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(pathName, opts);
                    // The sample size is the longer side divided by 1000 in integer division: a
                    // 4000x3000 image gives 4 and decodes at 1000x750, while sides under 1000 give
                    // 0, which the decoder treats as 1.
                    int height = opts.outHeight / 1000;
                    int width = opts.outWidth / 1000;
                    if (height > width) {
                        opts.inSampleSize = height;
                    } else {
                        opts.inSampleSize = width;
                    }
                    opts.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(pathName, opts);
                    btn_photo.setImageBitmap(bitmap);
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    if (bitmap != null) {
                        btn_photo.setImageResource(R.drawable.phone_img);
                        bitmap.recycle();
                    }
                }
            } else if (requestCode == 2) {
                Uri uri = data.getData();
                pathName = getPathame(uri);
                if (bitmap != null) {
                    btn_photo.setImageResource(R.drawable.phone_img);
                    bitmap.recycle();
                }
                ThumbnailUtils tbUtils = new ThumbnailUtils();
                // A null path gives no thumbnail, so setImageBitmap(null) below clears the
                // preview; otherwise MICRO_KIND yields a small thumbnail of the video.
                bitmap = pathName == null ? null : ThumbnailUtils.createVideoThumbnail(pathName,
                        MediaStore.Video.Thumbnails.MICRO_KIND);
                btn_photo.setImageBitmap(bitmap);
            }

        }

    }

    /**
     * Compresses the bitmap to JPEG at quality 90 into an in-memory stream and returns its bytes.
     */
    public static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] buffer = null;
        try {
            out.flush();
            buffer = out.toByteArray();
            System.gc();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    class DiscloseTask extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            ServiceApi service = new ServiceApi(mContext);
            JsonBean bean;
            if (bitmap != null)
                getBitmapByte(bitmap);
            // When a file was picked it is sent with the six form fields; otherwise the same call
            // receives null for the file.
            if (pathName != null) {
                File file = new File(pathName);
                bean = service.uploadpic(params[0], params[1], params[2], params[3], params[4], params[5], file);

            } else
                bean = service.uploadpic(params[0], params[1], params[2], params[3], params[4], params[5], null);
            return bean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the adapterDialog field declared at the end of the class; onPostExecute
            // dismisses it.
            adapterDialog = ProgressDialog.show(mContext, "", "数据上传中，请稍后 …",
                    true, true);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            adapterDialog.dismiss();

            if (jsonBean != null) {
                // Only error code "00" counts as success; a null result shows nothing and leaves
                // the form filled in.
                if (jsonBean.getErrorcode().equals("00")) {
                    Toast.makeText(mContext, "报料成功,感谢您的参与", 2).show();
                    // Clearing pathName keeps the next submission from sending the same file
                    // again.
                    pathName = null;
                    ed_name.setText("");
                    ed_phone.setText("");
                    ed_title.setText("");
                    ed_content.setText("");
                    ed_time.setText("");
                    ed_plce.setText("");
                    // The placeholder is set before recycling so the view no longer holds the
                    // bitmap, and bitmap is set to null so a later pick does not recycle it a
                    // second time.
                    try {
                        btn_photo.setImageBitmap(null);
                        btn_photo.setImageResource(R.drawable.phone_img);
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                            System.gc();
                        }
                    } catch (Exception e) {

                    }

                } else {
                    // Any other code shows the server's message and keeps the form so the user can
                    // retry.
                    Toast.makeText(mContext, "很抱歉,报料失败,原因可能是:" + jsonBean.getMsg(), 2).show();
                }
            }
        }

    }

    private ProgressDialog adapterDialog = null;
}
