/*
 * Fetches a flat JSON array of category entries from the server and turns it into a tree of
 * Category objects under one root. Each entry carries a typeid and a parentid. Entries with an
 * empty parentid become direct children of the root. A synthetic holder with server id "1"
 * collects, through the recursive regenerateSpecies, every entry reachable from parentid "1". Only
 * those descendants get a purview code and a field Template built from their "props" array. The
 * holder is appended to the root last, and the root is returned as the result of onExecute.
 */
package com.bratania.newmedia.core.model.weibo.species.biz;

import android.content.Context;
import android.text.TextUtils;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.weibo.Category;
import com.bratania.newmedia.core.model.weibo.Template;
import com.bratania.newmedia.core.model.weibo.TemplateDateField;
import com.bratania.newmedia.core.model.weibo.TemplateDecimalsField;
import com.bratania.newmedia.core.model.weibo.TemplateMenuField;
import com.bratania.newmedia.core.model.weibo.TemplateMenuFieldOption;
import com.bratania.newmedia.core.model.weibo.TemplateMultipleField;
import com.bratania.newmedia.core.model.weibo.TemplateNumberField;
import com.bratania.newmedia.core.model.weibo.TemplateRadioField;
import com.bratania.newmedia.core.model.weibo.TemplateRadioTwoChooseOneField;
import com.bratania.newmedia.core.model.weibo.TemplateSelectField;
import com.bratania.newmedia.core.model.weibo.TemplateSelectFieldOption;
import com.bratania.newmedia.core.model.weibo.TemplateTextField;
import com.bratania.newmedia.core.model.weibo.species.remote.WeiboRSGetTemplateByServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * get the templates from server.
 */
public class WeiboBSGetTemplateByServer extends BizService {
    /**
     * The tree's root node. Every top-level category and the "1" holder are added to it.
     */
    private Category rootCategories = new Category();
    private int verson;
    /**
     * The remote request that returns the raw category array. It also carries the version that
     * getResultVerson reports.
     */
    private WeiboRSGetTemplateByServer getter = new WeiboRSGetTemplateByServer();
    private  HashMap<String, Category> categoryMap; 
    public WeiboBSGetTemplateByServer(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {

        // The getter's result is cast straight to JSONArray, so it must be the array of category
        // entries.
        JSONArray result = (JSONArray) getter.syncExecute();
        LogUtil.debug("WeiboBSGetTemplateByServer result is " + result.toString());
        categoryMap = new HashMap<String, Category>();
        // The root is given an empty server id, which matches how an entry with no parentid is
        // treated as top-level below.
        rootCategories.setServerId("");
        Category hold = new Category();
        // Entries whose parentid is "1" are not placed under the root directly. They hang under
        // this holder, which becomes the last child of the root.
        hold.setServerId("1");
        
        // The holder's subtree is built first. It is independent of the loop below, because that
        // loop takes only entries with an empty parentid.
        regenerateSpecies( result, hold );
        
        for (int i = 0; i < result.length(); i++) {
            JSONObject subjectItem = result.optJSONObject(i);
            LogUtil.debug("------speciesItem"+subjectItem.toString());
            // optString returns "" for a missing key, so an entry with no parentid at all is also
            // treated as top-level.
            String parentId = subjectItem.optString("parentid");
            // Root-level entries get only their display and limit attributes plus a notice URL.
            // They get no purview, no field template and no children; an entry whose parentid
            // equals a top-level typeid is never attached anywhere.
            if (TextUtils.isEmpty(parentId)) {
                LogUtil.debug("weibo debug parent id is null run here");
                Category item = new Category();
                Template template = new Template();
                item.setDescription(subjectItem.optString("detail"));
                item.setServerId(subjectItem.optString("typeid"));
                item.setName(subjectItem.optString("typename"));
                item.setIsFile(subjectItem.optString("is_file"));
                item.setIsShare(subjectItem.optString("is_share"));
                item.setUserIntruction(subjectItem.optString("private_url"));
                item.setCheckMediaFlag(subjectItem.optString("is_check"));
                item.setMaxImgCount(subjectItem.optString("image_max"));
                item.setMaxVideoCount(subjectItem.optString("video_max"));
                item.setMaxAudioImgCount(subjectItem.optString("audio_max"));
                //Template Notice
                item.setNoticeUrl(subjectItem.optString("senddesc_url"));
                LogUtil.debug(">>>>>>> icon here in json is "+subjectItem.optString("icon"));
                item.setIcon(subjectItem.optString("icon"));
                LogUtil.debug(">>>>>>> icon"+item.getName()+" here in json class is "+item.getIcon());
                
                // The parent link is set so the child can navigate back up. The child is then
                // added to the root's list.
                item.setParent(rootCategories);
                
                rootCategories.addCategories(item);
                
            }
           
        }
        // The holder is added after all top-level entries, so it is always the root's final child,
        // even when it has no children.
        rootCategories.addCategories(hold);
        hold.setParent(rootCategories);
        return rootCategories;
    }
    /**
     * Reports the version read by the getter, so it is meaningful only after onExecute has run the
     * request.
     */
    public int getResultVerson(){
    	return getter.getResultVersion();
    }
    
    /**
     * Attaches to hold every entry whose parentid equals hold's server id, then recurses into each
     * new child. The whole array is rescanned at every level. Given entries A(typeid 5, parentid
     * 1) and B(typeid 9, parentid 5), A goes under the holder and the call for A then places B
     * under A, so the tree is built depth-first.
     */
    private void regenerateSpecies(JSONArray result, Category hold) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject subjectItem = result.optJSONObject(i);
            String parentId = subjectItem.optString("parentid");
            // Matching is by exact string comparison. An entry with a missing parentid gets "" and
            // therefore never matches the "1" holder or any typeid.
            if (parentId.equals( hold.getServerId())) {
                Category item = new Category();
                Template template = new Template();
                item.setDescription(subjectItem.optString("detail"));
                item.setServerId(subjectItem.optString("typeid"));
                item.setName(subjectItem.optString("typename"));
                item.setIsFile(subjectItem.optString("is_file"));
                item.setIsShare(subjectItem.optString("is_share"));
                item.setUserIntruction(subjectItem.optString("private_url"));
                item.setCheckMediaFlag(subjectItem.optString("is_check"));
                item.setIcon(subjectItem.optString("icon"));
                item.setMaxImgCount(subjectItem.optString("image_max"));
                item.setMaxVideoCount(subjectItem.optString("video_max"));
                item.setMaxAudioImgCount(subjectItem.optString("audio_max"));
                	
                // purview is optional. Code and message are set only when the object is present
                // and otherwise keep the Category's defaults.
                JSONObject purview = subjectItem.optJSONObject("purview");
                if ( purview != null){
                	item.setCode(purview.optString("code"));
                	item.setMessage(purview.optString("message"));
                }
                // Without a "props" array the category still receives an empty Template below.
                JSONArray props = subjectItem.optJSONArray("props");
                if( props != null){
                	
                for (int j = 0; j < props.length(); j++) {
                    JSONObject templateItem = props.optJSONObject(j);
                    // The numeric type selects the field class. optInt yields 0 when type is
                    // missing, and 0, 9 or any value above 10 match no branch, so such props are
                    // dropped without an error.
                    int templateType = templateItem.optInt("type");
                    LogUtil.debug("prop id here is "+templateItem.optString("propid") + templateItem.optString("title"));
                    // A text field is the only kind that also reads datatype and valuerule.
                    if (templateType == 1) {// 文本输入框
                        TemplateTextField field = new TemplateTextField();
                        field.setName(templateItem.optString("propid"));
                        field.setDisplayName(templateItem.optString("title"));
                        field.setMaxLength(templateItem.optInt("maxlength"));
                        field.setMinLength(templateItem.optInt("minlength"));
                        field.setIsrequired(templateItem.optInt("isrequired"));
                        field.setDefultDec(templateItem.optString("defaultdesc"));
                        field.setDefultInfo(templateItem.optString("defaultcontent"));
                        field.setPropkey(templateItem.optString("propkey"));
                        field.setErrorNote(templateItem.optString("errortip"));
                        field.setDataType(templateItem.optInt("datatype"));
                        // valuerule falls back to 1 when absent here. The date branch reads the
                        // same key with a fallback of 0.
                        field.setValueType(templateItem.optInt("valuerule", 1));
                        field.setRegularRule(templateItem.optString("regular_rule"));
                        template.addField(field);
                    } else if (templateType == 2) {// 数字
                        TemplateNumberField field = new TemplateNumberField();
                        field.setName(templateItem.optString("propid"));
                        field.setDisplayName(templateItem.optString("title"));
                        field.setMaxLength(templateItem.optInt("maxlength"));
                        field.setMinLength(templateItem.optInt("minlength"));
                        field.setIsrequired(templateItem.optInt("isrequired"));
                        field.setDefultDec(templateItem.optString("defaultdesc"));
                        field.setDefultInfo(templateItem.optString("defaultcontent"));
                        field.setErrorNote(templateItem.optString("errortip"));
                        field.setPropkey(templateItem.optString("propkey"));
                        field.setRegularRule( templateItem.optString("regular_rule"));
                        template.addField(field);
                        
                    } else if (templateType == 3) {  // 小數点
                        TemplateDecimalsField field = new TemplateDecimalsField();
                        field.setName(templateItem.optString("propid"));
                        field.setDisplayName(templateItem.optString("title"));
                        field.setMaxLength(templateItem.optInt("maxlength"));
                        field.setMinLength(templateItem.optInt("minlength"));
                        field.setIsrequired(templateItem.optInt("isrequired"));
                        field.setDefultDec(templateItem.optString("defaultdesc"));
                        field.setDefultInfo(templateItem.optString("defaultcontent"));
                        field.setErrorNote(templateItem.optString("errortip"));
                        field.setPropkey(templateItem.optString("propkey"));
                        field.setRegularRule(templateItem.optString("regular_rule"));
                        template.addField(field);
                        
                    } else if (templateType == 4) { // 单选题
                        TemplateRadioField field = new TemplateRadioField();
                        field.setName(templateItem.optString("propid"));
                        field.setDisplayName(templateItem.optString("title"));
                        field.setIsrequired(templateItem.optInt("isrequired"));
                        field.setDefultDec(templateItem.optString("defaultdesc"));
                        field.setDefultInfo(templateItem.optString("defaultcontent"));
                        field.setErrorNote(templateItem.optString("errortip"));
                        field.setPropkey(templateItem.optString("propkey"));
                        
                        // Choice options come from one comma-separated string. "Yes,No" gives two
                        // options, Yes and No. Spaces are kept, so "A, B" gives "A" and " B". An
                        // empty or missing propvalue still gives one option with an empty name,
                        // because "".split(",") returns one empty element.
                        String values = templateItem.optString("propvalue");
                        // String.split drops trailing empty strings, so "A,B," yields only A and
                        // B.
                        String[] value = values.split(",");
                        for (int k = 0; k < value.length; k++) {
                            TemplateSelectFieldOption op = new TemplateSelectFieldOption();
                            op.setName(value[k]);
                            field.getOptions().add(op);
                        }
                        
                        template.addField(field);
                        
                    } else if (templateType == 5) { // 多选题
                        TemplateMultipleField field = new TemplateMultipleField();
                        field.setName(templateItem.optString("propid"));
                        field.setDisplayName(templateItem.optString("title"));
                        field.setIsrequired(templateItem.optInt("isrequired"));
                        field.setDefultDec(templateItem.optString("defaultdesc"));
                        field.setDefultInfo(templateItem.optString("defaultcontent"));
                        field.setErrorNote(templateItem.optString("errortip"));   
                        field.setPropkey(templateItem.optString("propkey"));
                        
                        String values = templateItem.optString("propvalue");
                        String[] value = values.split(",");
                        for (int k = 0; k < value.length; k++) {
                            TemplateSelectFieldOption op = new TemplateSelectFieldOption();
                            op.setName(value[k]);
                            field.getOptions().add(op);
                        }
                        
                        template.addField(field);
                        
                    } else if (templateType == 6) { // 下拉框
                        TemplateSelectField field = new TemplateSelectField();
                        field.setName(templateItem.optString("propid"));
                        field.setDisplayName(templateItem.optString("title"));
                        field.setIsrequired(templateItem.optInt("isrequired"));
                        field.setDefultDec(templateItem.optString("defaultdesc"));
                        field.setDefultInfo(templateItem.optString("defaultcontent"));
                        field.setErrorNote(templateItem.optString("errortip"));    
                        field.setPropkey(templateItem.optString("propkey"));
                        
                        String values = templateItem.optString("propvalue");
                        String[] value = values.split(",");
                        for (int k = 0; k < value.length; k++) {
                            TemplateSelectFieldOption op = new TemplateSelectFieldOption();
                            op.setName(value[k]);
                            field.getOptions().add(op);
                        }
                        
                        template.addField(field);
                        
                    } else if (templateType == 7) { // 日期选择框
                        TemplateDateField field = new TemplateDateField();
                        field.setName(templateItem.optString("propid"));
                        field.setDisplayName(templateItem.optString("title"));
                        field.setIsrequired(templateItem.optInt("isrequired"));
                        field.setDefultDec(templateItem.optString("defaultdesc"));
                        field.setDefultInfo(templateItem.optString("defaultcontent"));
                        field.setErrorNote(templateItem.optString("errortip"));
                        field.setPropkey(templateItem.optString("propkey"));
                        
                        // For date fields valuerule picks the format type and becomes 0 when
                        // absent.
                        field.setFormatType(templateItem.optInt("valuerule"));

                        template.addField(field);
                        
                    } else if (templateType == 8) { // 联动菜单
                        TemplateMenuField menuField = new TemplateMenuField();
                        menuField.setName(templateItem.optString("propid"));
                        menuField.setDisplayName(templateItem.optString("title"));
                        menuField.setIsrequired(templateItem.optInt("isrequired"));
                        menuField.setDefultDec(templateItem.optString("defaultdesc"));
                        menuField.setDefultInfo(templateItem.optString("defaultcontent"));
                        menuField.setErrorNote(templateItem.optString("errortip")); 
                        menuField.setPropkey(templateItem.optString("propkey"));
                        // Unlike the other choice types, a linkage menu reads propvalue as a JSON
                        // array of objects, each with a "name" and an optional "list" of objects
                        // that each carry a "name".
                        // [{"name":"P","list":[{"name":"c1"},{"name":"c2"}]}] becomes one option
                        // whose parent name is P and whose children are c1 and c2.
                        JSONArray values = templateItem.optJSONArray("propvalue");
                        ArrayList<TemplateMenuFieldOption> options=new ArrayList<TemplateMenuFieldOption>();
                        for (int k = 0; k < values.length(); k++) {
                            ArrayList<String> child=new ArrayList<String>();
                            TemplateMenuFieldOption menuOptionField = new TemplateMenuFieldOption();
                            JSONObject value=values.optJSONObject(k);
                            menuOptionField.setParentName(value.optString("name"));                         
                            JSONArray chili=value.optJSONArray("list");
                            // The null check lets a parent without a "list" yield an option with
                            // an empty child list.
                            for (int m = 0; chili != null && m < chili.length(); m++) {
                            	JSONObject json=chili.optJSONObject(m);
                            	String chiliString=json.optString("name");
                            	child.add(chiliString);
							}
                            menuOptionField.setChildName(child);
                            options.add(menuOptionField);
                        }
                        menuField.setOptions(options);                    
                        template.addField(menuField);
                        
                    } else if (templateType == 10) { // 单选择题二选一
                        TemplateRadioTwoChooseOneField field = new TemplateRadioTwoChooseOneField();
                        field.setName(templateItem.optString("propid"));
                        field.setDisplayName(templateItem.optString("title"));
                        field.setIsrequired(templateItem.optInt("isrequired"));
                        field.setDefultDec(templateItem.optString("defaultdesc"));
                        field.setDefultInfo(templateItem.optString("defaultcontent"));
                        field.setErrorNote(templateItem.optString("errortip"));
                        field.setPropkey(templateItem.optString("propkey"));
                        
                        String values = templateItem.optString("propvalue");
                        String[] value = values.split(",");
                        for (int k = 0; k < value.length; k++) {
                            TemplateSelectFieldOption op = new TemplateSelectFieldOption();
                            op.setName(value[k]);
                            field.getOptions().add(op);
                        }
                        
                        template.addField(field);
                    }
                    
                }
                
                }
               
                // Every matched category gets a Template, empty when it had no usable props.
                item.setTemplate(template);
                // The child is added before recursing, so siblings keep their order from the
                // array.
                hold.addCategories(item);
                
                item.setParent(hold);
                // The new item becomes the holder for the next level, which picks up entries whose
                // parentid equals this item's typeid.
                regenerateSpecies( result, item );

            }
           
        }
        return  ;
    }

}
