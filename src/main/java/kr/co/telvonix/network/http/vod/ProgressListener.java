/*
 * Callback that receives progress as an integer percent through onProgressUpdate.
 */
package kr.co.telvonix.network.http.vod;

public interface ProgressListener {

    void onProgressUpdate(int percent);
}
