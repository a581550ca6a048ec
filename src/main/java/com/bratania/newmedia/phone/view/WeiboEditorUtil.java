/*
 * Opens the weibo editor once the user is signed in and, for a template, once the server confirms
 * access. openWeiboEditorById waits for login and then fetches the template category tree. For id
 * "0" it opens a plain editor. Otherwise it searches the tree with findCategoryByID and opens the
 * template editor only when a matching category has code "100". A progress dialog covers the
 * request and is hidden on both success and failure.
 */
package com.bratania.newmedia.phone.view;

import android.content.Intent;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.newmedia.core.model.weibo.Category;
import com.bratania.newmedia.core.model.weibo.species.biz.WeiboBSGetTemplateByServer;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorActivity;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;

import java.util.List;

public class WeiboEditorUtil {

    /**
     * 根据模板ID找到分类，再打开编辑页面
     */
    public static void openWeiboEditorById(final BaseActivity act, final String weiboID) {
        NeedLoginDialog.doMethodAfterLogin(act,new LoginCallback() {
            @Override
            public void onSuccess() {
                act.showProgressDialog(
                        act.getString(R.string.verifying_weibo_permission), false);
                WeiboBSGetTemplateByServer getter = new WeiboBSGetTemplateByServer(
                        act);
                getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
                    @Override
                    public void onSuccess(Service s, Object data) {
                        act.hideProgressDialog();
                        Category rootCategory = (Category) data;
                        // Id "0" opens the editor in mode -1 without a template. The server
                        // request still runs first, but its tree is not used on this path.
                        if (weiboID.equalsIgnoreCase("0")) { // 普通微博
                            Intent it = new Intent(act, WeiboEditorActivity.class);
                            IntentObjectPool.putIntExtra(it, "mode", -1);
                            act.startActivity(it);
                        } else { // 模板微博
                            // A missing category and a category whose code is not "100" both end
                            // in the same no-permission alert.
                            Category result = findCategoryByID(rootCategory, weiboID);
                            if (result == null) {
                                act.showAlertDialog(act.getString(R.string.no_right_to_write_weibo));
                            } else { // 找得到
                                if ("100".equalsIgnoreCase(result.getCode())) {
                                    Intent it = new Intent(act, WeiboEditorActivity.class);
                                    // The category's server id and the category itself travel
                                    // through IntentObjectPool, together with mode 1.
                                    IntentObjectPool.putStringExtra(it, "modelid", result.getServerId());
                                    IntentObjectPool.putObjectExtra(it, "template",
                                            result);
                                    IntentObjectPool.putIntExtra(it, "mode", 1);
                                    act.startActivity(it);
                                } else {
                                    act.showAlertDialog(act.getString(R.string.no_right_to_write_weibo));
                                }
                            }
                        }
                    }
                });
                getter.setOnFaultHandler(new Service.OnFaultHandler() {
                    @Override
                    public void onFault(Service s, Exception ex) {
                        act.hideProgressDialog();
                        act.showExceptionMessage(ex);
                    }
                });
                getter.asyncExecute();
            }
        });

    }

    /**
     * 递归查找
     */
    public static Category findCategoryByID(Category root, String id) {

        // Searches depth-first: the root is checked first, then each child's subtree in list
        // order, and the first match, compared ignoring case, is returned. A null root, a null id
        // or a tree with no match returns null.
        Category result = null;
        if (root == null || id == null)
            return result;

        if (id.equalsIgnoreCase(root.getServerId())) {
            result = root;
        } else {
            List<Category> list = root.getCategories();
            if (list != null)
                for (int i = 0; i < list.size(); i++) {
                    result = findCategoryByID(list.get(i), id);
                    if (result != null)
                        break;
                }
        }
        return result;
    }
}
