/*
 * Shows a finished coloring whose asset path arrives in the intent, records it once as finished in
 * the PaintBean table, and lets the user save a JPEG snapshot of the painted view into DCIM/Camera
 * and then share it. Saving runs in order: the storage permission is granted, handler message 1
 * captures and writes the file, and if it was written, one second later message 2 hides the
 * loading dialog, asks the media scanner to index the file and shows a toast. Sharing reads
 * imagePath, so it works only after a save has succeeded in this activity instance.
 */
package com.ll.module_draw.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lansadex.lib_base.utils.ShareUtils;
import com.lansadex.lib_permission.PermissionBuilder;
import com.ll.module_draw.R;
import com.ll.module_draw.bean.PaintBean;
import com.ll.module_draw.util.ScreenUtil;
import com.ll.module_draw.view.ColorPaintView;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import me.leefeng.promptlibrary.PromptDialog;

public class ShowPaintActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView image_paint;
    /**
     * Asset path from the "path" extra; it is both what the paint view loads and the key saveData
     * uses to avoid duplicate rows.
     */
    private String path;
    /**
     * Drawable resource id stored with the record; falls back to aa_dw_01 when the "pic" extra is
     * missing.
     */
    private int pic;
    /**
     * Index of the next region play() fills; starts at 0 and only grows.
     */
    private int position;
    private LinearLayout back;
    private TextView tv_baocun, tv_fenxiang, tv_bofang;
    /**
     * Null until the first save in this instance; share() refuses to run while it is null.
     */
    private String imagePath;
    private RxPermissions rxPermissions;
    private PromptDialog promptDialog;
    private ColorPaintView mColorPaintView;
    private PaintBean paintBean;
    /**
     * From the "color" extra, default 0; play() stops once position reaches this value.
     */
    private int colorcount;
    private boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_showpaint);
        initView();
    }

    private void initView() {
        rxPermissions = new RxPermissions(this);
        path = getIntent().getStringExtra("path");
        pic = getIntent().getIntExtra("pic", R.mipmap.aa_dw_01);
        colorcount = getIntent().getIntExtra("color", 0);
        System.out.println("colorcount==========" + colorcount);
        back = findViewById(R.id.back);
        tv_baocun = findViewById(R.id.tv_baocun);
        tv_fenxiang = findViewById(R.id.tv_fenxiang);
        tv_bofang = findViewById(R.id.tv_bofang);
        back.setOnClickListener(this);
        tv_bofang.setOnClickListener(this);
        tv_fenxiang.setOnClickListener(this);
        tv_baocun.setOnClickListener(this);
        mColorPaintView = findViewById(R.id.colorview);
        mColorPaintView.loadAsset(path);
        promptDialog = new PromptDialog(this);
        saveData();
    }

    private void saveData() {
        // Scans every stored row and returns early if one has the same path with finishi 1, so
        // reopening a coloring adds no second row. Example: with a stored row (a.svg, 1), opening
        // a.svg inserts nothing, while opening b.svg inserts one.
        List<PaintBean> paintBeenList = SQLite.select().from(PaintBean.class).queryList();
        if (paintBeenList != null && paintBeenList.size() > 0) {
            for (int i = 0; i < paintBeenList.size(); i++) {
                // This local shadows the field, which is why the comparison below uses this.path.
                String path = paintBeenList.get(i).getPath();
                int finishi = paintBeenList.get(i).getFinishi();
                if (this.path.equals(path) && finishi == 1) {
                    return;
                }
            }
        }

        // Any row inserted here is already marked finished (finishi = 1).
        paintBean = new PaintBean();
        paintBean.setFinishi(1);
        paintBean.setPath(this.path);
        paintBean.setPic(pic);
        paintBean.save();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            this.finish();
        } else if (i == R.id.tv_baocun) {
            rxPermissions = new RxPermissions(this);
            // Both messages go to the same main-thread handler, and message 2 is delayed 1000 ms,
            // so message 1 sets imagePath before message 2 reads it.
            new PermissionBuilder(Manifest.permission.MANAGE_EXTERNAL_STORAGE).onGranted(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    mHandler.sendEmptyMessage(1);
                    mHandler.sendEmptyMessageDelayed(2, 1000);
                    // Function0<Unit> needs a return value; null stands for Unit here.
                    return null;
                }
            }).build(this);
        } else if (i == R.id.tv_fenxiang) {
            share();
        } else if (i == R.id.tv_bofang) {
            if (!isRunning) {
                isRunning = true;
                play();
            }
        }
    }

    private void play() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("position=========@" + position);
                // The outer loop ends with the inner one; the inner loop sleeps 1 s and
                // then fills one region per pass. With colorcount 3 it fills regions 0, 1 and 2,
                // and on the fourth wake-up position equals 3, so isRunning is cleared and the
                // inner loop ends, and with it the outer loop and the thread.
                while (isRunning) {
                    System.out.println("position=========F" + position);
                    while (isRunning) {
                        System.out.println("position=========V" + position);
                        if (mColorPaintView != null) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (position==colorcount) {
                                isRunning = false;
                                break;
                            }
                            mColorPaintView.autoFill(position);
                            position++;
                        }
                    }
                }
            }
        }).start();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    promptDialog.showLoading("保存中...");
                    imagePath = getOutputPicpath();
                    // Captures the view at its current on-screen size and writes it to the
                    // timestamped path; when that fails, message 2 is dropped and the failure shown.
                    if (imagePath == null || !saveImage(imagePath, createViewBitmap(mColorPaintView))) {
                        imagePath = null;
                        mHandler.removeMessages(2);
                        promptDialog.dismiss();
                        ToastUtils.showShort("图片保存失败！");
                    }
                    break;
                case 2:
                    promptDialog.dismiss();
                    // The media scan broadcast is what makes the new file show up in the gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(imagePath))));
                    ToastUtils.showShort("图片已经保存在相册中！");
                    break;
                default:
                    break;
            }
        }

    };


    public void share() {
        if (imagePath == null) {
            ToastUtils.showShort("请先保存图片！");
            return;
        }
        ShareUtils.INSTANCE.shareImg(this, imagePath, AppUtils.getAppName());
    }

    public static boolean saveImage(String path, Bitmap bitmap) {
        // Writes the image as JPEG at quality 90 and tells whether it was written; failures are
        // printed, and the stream is closed either way.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path))) {
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            return written;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public Bitmap createViewBitmap(View v) {
        // Sizes the bitmap from the view's current width and height at 4 bytes per pixel, so a
        // 1080×1920 view takes about 8.3 MB; a view not yet laid out has size 0, and createBitmap
        // throws for that.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        // 利用bitmap生成画布
        Canvas canvas = new Canvas(bitmap);
        // 把view中的内容绘制在画布上
        v.draw(canvas);
        return bitmap;
    }

    public static String getOutputPicpath() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        // Creates the folder when it is missing and returns null only if that creation fails.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }
        // Names have one-second resolution, so two saves within the same second get the same name
        // and the later one overwrites the file.
        String datestr = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
        return folder.getPath() + "/paint_" + datestr + ".jpg";
    }
}
