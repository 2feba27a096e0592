// Stand-in for an outside log-upload library that no registry serves: it posts the log to the
// address in the system property upload.url (unset: not enabled), as <upload.url>/<name>.
package upload;

import com.rendara.utils.OKHttpUtils;

import java.io.InputStream;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogUploader {
    public String logName;
    public int logType;
    public int mode;
    public Object extra;
    public int limit;
    private String target;

    public void prepare() {
        target = System.getProperty("upload.url");
    }

    public boolean isEnabled() {
        return target != null && !target.isEmpty();
    }

    public String getValue(String key, String def) {
        return System.getProperty("upload." + key.toLowerCase(), def);
    }

    public boolean upload(String name, InputStream in) throws Exception {
        OkHttpClient client = OKHttpUtils.getIns().getOhc() != null ? OKHttpUtils.getIns().getOhc() : new OkHttpClient();
        Request request = new Request.Builder().url(target + "/" + URLEncoder.encode(name, "UTF-8"))
                .post(RequestBody.create(MediaType.parse("text/plain"), in.readAllBytes())).build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        }
    }

    public void close() {
    }

    public void release() {
        target = null;
    }
}
