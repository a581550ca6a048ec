// Stand-in for the Umeng update SDK (update service): gets the result of an update check.
// Status: 0 an update is there, 1 none, 2 not on wifi, 3 timed out.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
