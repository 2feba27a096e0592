/*
 * Copies a bundled APK out of the app's assets into its app-specific external files directory,
 * then starts a package install for it. copyApkFromAssetsToStorage streams the asset into a file
 * named after the asset. In its finally block it hands that file, once fully copied, to
 * ExActer.Ins().installApk.
 * installApk builds an ACTION_VIEW intent that exposes the file through a FileProvider content
 * URI.
 */
package com.example.lanch.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApkInstaller {

    /**
     * 从assets目录复制到私有目录
     * @param context
     * @param assetFileName Assets目录中的文件名
     */
    public static void copyApkFromAssetsToStorage(Context context, String assetFileName) {
        InputStream is = null;
        FileOutputStream fos = null;
        File file = null;
        boolean copied = false;
        try {
            // 1. 获取AssetManager并打开输入流
            is = context.getAssets().open(assetFileName);

            // 2. 创建目标文件（在应用的私有外部存储目录）
            File externalDir = context.getExternalFilesDir(null); // 保存在私有目录，不需要动态权限
            // The target file reuses the asset name, so copying the same asset again overwrites
            // the earlier copy rather than creating a second one.
            file = new File(externalDir, assetFileName);

            // 3. 创建文件输出流
            fos = new FileOutputStream(file);

            // 4. 缓冲区读写数据
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream; the loop stops on any non-positive count and
            // writes only the bytes actually read into the buffer.
            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            copied = true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after both streams are closed, and only for a complete copy, so the install step
            // sees the fully written file.
            if (copied) {
                ExActer.Ins().installApk(file,context);
            }
        }
    }
    public static void installApk(final Context context, File file) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);//安装APK
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for this app whose paths cover the file's directory; otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        try {
            intent.setDataAndType(apkUri,"application/vnd.android.package-archive");

            // 添加授权标志
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时权限：如果没有这个标志，系统无法确保哪怕短暂地读取 APK 文件

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有找到安装器 / 权限
            e.printStackTrace();
        }
    }
}
