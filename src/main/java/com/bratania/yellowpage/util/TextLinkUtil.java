package com.bratania.yellowpage.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.bratania.android.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

/**
 * 文字解析工具类,包含@提及的解析和存储.
 *
 */
public class TextLinkUtil {

    public static final String PARAM_UID    = "uid";

    public static final String MENTIONS_SCHEMA    = "hsq://hsq_weibo_profile";

    /**
     * 文字解析
     *
     * @param stv 要添加@链接的文本控件
     *
     */
    public static void extractMention2Link(TextView stv) {
        // Turns off the view's built-in auto-link types, so only the mention links added below
        // apply.
        stv.setAutoLinkMask(0);
        // The lookahead ends the link at the name. "@bob, hi" links "@bob", and text ending in
        // "@bob" is linked too.
        Pattern mentionsPattern = Pattern.compile("@([\\w[.-]]+)(?=\\W|$)");

        String mentionsScheme = String.format("%s/?%s=", MENTIONS_SCHEMA,
                PARAM_UID);
        Linkify.addLinks(stv, mentionsPattern, mentionsScheme,
                new Linkify.MatchFilter() {
                    // Accepts every regex match, so no mention is filtered out.
                    public boolean acceptMatch(CharSequence s, int start,
                            int end) {
                        return true;
                    }
                }, new Linkify.TransformFilter() {
                    public String transformUrl(final Matcher match,
                            String url) {
                        // return the name
                        LogUtil.debug("url+++"+match.group(0));
                        // Group 1 is the name without '@', and this name is what follows "uid=" in
                        // the link.
                        return match.group(1);
                    }
                });

    }

    /**
     * 提取<M id>@name</M>标记,把name和id存入SharedPreferences,并返回去掉标记后的文本.
     *
     * @param string 要解析的文本
     *
     */
    public static String revertandsaveToSP(Context context, String string) {

        List<String> all = new ArrayList<String>();
        // Matches "<M 42>@bob</M>". Names here allow word characters, '.' and '-', as
        // TextLink does.
        String regex = "<M(\\s\\d+?)>@[\\w[.-]]+</M>";
        Matcher ma = Pattern.compile(regex).matcher(string);
        // Matches are collected first and written afterwards, so the matcher finishes before any
        // preferences I/O.
        while (ma.find()) {
            LogUtil.debug(ma.group() + "++++++++++++++++++++++++++++++++++++");
            all.add(ma.group());
        }

        for (String str : all) {
            // Traced on "<M 42>@bob</M>": the key runs from after '@' to the '<' of "</M>", giving
            // "bob". The value starts two characters past the 'M' at index 1, giving "42".
            String key = str.substring(str.indexOf("@")+1, str.lastIndexOf("<"));
            String value = str.substring(str.indexOf("M") + 2, str.indexOf(">"));
            System.out.println(key + ":-->>" + value);

            // Each name is a preference key, so a repeated name keeps the id of its last
            // occurrence. commit writes synchronously.
            SharedPreferences sp = context.getSharedPreferences("hsq_weibo_like", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }

        // "hi <M 42>@bob</M>!" becomes "hi  @bob !". Text with no markers is returned unchanged.
        String content = string.replaceAll("<M(\\s\\d+?)>", " ").replace(
                "</M>", " ");

        return content;
    }

    /**
     * Stores one pair in the same preferences file that revertandsaveToSP uses. An existing key is
     * overwritten.
     */
    public static void saveToSP(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("hsq_weibo_like", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();

    }

    // 文本中的@点亮.
    public void TextLink(String str, TextView tv) {

        Matcher ma = Pattern.compile("(<M(\\s\\d+?)>@[\\w[.-]]+</M>)", Pattern.MULTILINE).matcher(str);
        StringBuffer buffer = new StringBuffer();
        while (ma.find()) {
            // Matched text holds only digits, word characters, '.', '-', '@', '<', '>', '/' and
            // spaces, never '$' or '\', so appendReplacement copies it literally.
            ma.appendReplacement(buffer, "<game>"+ma.group()+"</game> ");
        }

        String name = ma.appendTail(buffer).toString();

        LogUtil.debug("nickname+++"+name);

        // GameHandlerTag is a non-static inner class, so it can only be created from a
        // TextLinkUtil instance, as here and in TextLink2.
        tv.setText(Html.fromHtml(name,null,new GameHandlerTag()));
        tv.setClickable(true);
    }
    public void TextLink2(TextView tv,String str) {

        tv.setText(Html.fromHtml(str, null, new GameHandlerTag()));
        tv.setClickable(true);
    }

    public static void textHightColor(String str,TextView tv,int start,int end){
        SpannableStringBuilder style=new SpannableStringBuilder(str);
        // start and end must lie within str, or setSpan throws IndexOutOfBoundsException. For
        // "@bob hi", 0 and 4 color "@bob".
        style.setSpan(new ForegroundColorSpan(Color.BLUE),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(style);
    }

    //自定义span，处理微博点亮
    private class GameHandlerTag implements Html.TagHandler {
        /**
         * These indexes are shared between the opening and closing calls, so each <game> must
         * close before the next opens. Nested tags would overwrite startIndex.
         */
        private int startIndex = 0;
        private int stopIndex = 0;

        public void handleTag(boolean opening, String tag,
                              Editable output, XMLReader xmlReader) {
            if (tag.toLowerCase().equals("game")) {
                if (opening) {
                    startGame(tag, output, xmlReader);
                } else {
                    endGame(tag, output, xmlReader);
                }
            }
        }

        public void startGame(String tag, Editable output,
                              XMLReader xmlReader) {

            startIndex = output.length();
        }

        public void endGame(String tag, Editable output,
                            XMLReader xmlReader) {
            stopIndex = output.length();

            // The span covers the text appended between the opening and closing tags.
            output.setSpan(new GameSpan(), startIndex, stopIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        private class GameSpan extends ClickableSpan implements View.OnClickListener {

            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Turning off the underline leaves color as the only visible marker of the link.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }
    }
}
