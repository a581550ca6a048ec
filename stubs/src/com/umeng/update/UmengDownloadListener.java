// Stand-in for the Umeng update SDK (update service): would follow the download of an update;
// none is ever downloaded here.
package com.umeng.update;

public interface UmengDownloadListener {
}
