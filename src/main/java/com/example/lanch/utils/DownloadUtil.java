/*
 * Downloads one play-list item's file with OkHttp as soon as it is constructed and saves it in the
 * app's external files directory. It then rewrites the saved play list so the item points at the
 * local path. Results go to the caller's Handler: code 36 on a request failure or an HTTP error
 * status, code 91 with the local path on success. The callback runs on an OkHttp worker thread, so
 * the handler is how the result gets back to the caller.
 */
package com.example.lanch.utils;

import android.content.Context;
import android.os.Handler;

import com.blankj.utilcode.util.SPUtils;
import com.example.lanch.utils.db.YouTubedata;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendara.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static final String TAG = DownloadUtil.class.getSimpleName();
    private YouTubedata downloadItem;
    private Context context;
    private Handler handler;
    private ArrayList url;
    private ExecutorService downloadPools;
    public DownloadUtil(YouTubedata data, Context context, Handler handler){
        downloadItem = data;
        this.context = context;
        this.handler = handler;
        // Construction itself starts the request; there is no separate start call.
        Download(data,context,handler);
    }
    private void Download(YouTubedata downloadItem, Context context,Handler handler) {

        String downUrl = downloadItem.getUrl();

        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request
                .Builder()
                .get()
                .url(downUrl)
                .build();
        // enqueue returns at once; onFailure or onResponse runs later on an OkHttp thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onFailure covers connection and I/O errors; HTTP error statuses arrive in
                // onResponse, which answers them with the same code.
                Utils.sendMsg(handler, MSG.Image_play);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    Utils.sendMsg(handler, MSG.Image_play);
                    return;
                }

                // Named by the URL's last path segment, so two URLs ending in the same name write
                // the same file. Example: ".../media/clip.mp4" is saved as "clip.mp4".
                File file = new File(context.getExternalFilesDir(null), fileName(downUrl));
                if (!file.exists()) {
                    file.createNewFile();
                }
                if (null != response) {

                    // 拿到字节流
                    InputStream is = response.body().byteStream();
                    int len = 0;
                    FileOutputStream fos = new FileOutputStream(new File(context.getExternalFilesDir(null), fileName(downUrl)));
                    byte[] buf = new byte[2048];

                    // Copies in 2048-byte chunks until read returns -1.
                    while (-1 != (len = is.read(buf))) {
                        fos.write(buf, 0, len);
                    }
                    File savedFile = new File(context.getExternalFilesDir(null), fileName(downUrl));
                    String name = savedFile.getName();
                    //获取文件在手机里的地址
                    String path = savedFile.getAbsolutePath();
                    System.out.println("文件" + name + "的大小是：" + savedFile.length() + "文件路径:" + path);

                    // 更新保存的播放列表
                    Gson gson = new Gson();
                    SPUtils spUtils = SPUtils.getInstance();
                    String jsonData = spUtils.getString(EXVAL.SP_HOME_PLAY_LIST, "");
                    // The play list is stored as a Gson JSON array of YouTubedata.
                    List<YouTubedata> playList = gson.fromJson(jsonData, new TypeToken<List<YouTubedata>>() {
                    }.getType());
                    // remove uses YouTubedata.equals to find the old item; the updated item is
                    // then appended, so it moves to the end of the list, or is simply added if no
                    // equal item was found.
                    playList.remove(downloadItem);
                    downloadItem.setUrl(path);
                    playList.add(downloadItem);

                    String playerList = gson.toJson( playList );
                    spUtils.put( EXVAL.SP_HOME_PLAY_LIST, playerList );
                    // Also records the local path as the current video to play.
                    spUtils.put( EXVAL.videoplayUrl, path );
                    // Code 91 carries the local file path to the handler.
                    Utils.sendMsg(handler, path, MSG.PLAY_YB);

                    fos.flush();
                    fos.close();
                    is.close();
                }

            }
        });
    }

    /**
     * String.split drops trailing empty strings, so "a/b/c.mp4" gives "c.mp4" and "a/b/" gives
     * "b".
     */
    private String fileName(String url) {
        String[] split = url.split("/");
        return split[split.length - 1];
    }
}
