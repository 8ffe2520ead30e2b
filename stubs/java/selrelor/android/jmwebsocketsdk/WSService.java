// TEMPORARY scaffold of branch wt-scan, standing in for the real class (src/main/java) that branch wt-home
// brings into the build: DELETE this file when merging wt-home. It only lets the scan screen build without it.
package selrelor.android.jmwebsocketsdk;

public class WSService {
    public static final String TAG = "WSService";
}
