/*
 * Shows the comments for one news item and lets the user post a new one under a nickname. onCreate
 * fills the title bar from the launching intent, reads the saved nickname from the "UserInfo"
 * preferences and, when a "newsId" extra is present, starts TaskCommentforID to fetch the list off
 * the main thread. The submit button runs TaskCommentSubmit with the newsId, the nickname on
 * screen and the typed text. Tapping the nickname opens a dialog that changes it both on screen
 * and in preferences. Each task opens its own progress dialog in onPreExecute and dismisses it in
 * onPostExecute.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gx.jmrb.adapter.CommentAdapter;
import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.CommentBean;
import com.gx.jmrb.bean.JsonBean;
import com.gx.jmrb.net.ServiceApi;
import com.lotuseed.android.Lotuseed;

import java.util.List;

public class CommentActivity extends Activity {

    private Button btn_submit;

    private Button btn_back;


    /**
     * Shows the nickname underlined; its text, not the stored preference, is what a submission
     * sends.
     */
    private TextView username;


    private EditText commInfo;


    private ListView commentList;


    /**
     * Id from the "newsId" intent extra, used both to load the comments and as the first argument
     * of a submission; null when the extra is absent.
     */
    private String newsId;


    /**
     * Set to this activity in onCreate so the anonymous listeners and inner tasks can use it as
     * their Context.
     */
    private Context thiscontext;

    /**
     * Sets the news title and time views only when both extras are present; if either is missing,
     * both views keep the text from the layout.
     */
    public void initTitleView() {
        String TitleStr = getIntent().getStringExtra("title");
        String TimeStr = getIntent().getStringExtra("time");
        if (TitleStr != null && TimeStr != null) {


            TextView title = (TextView) findViewById(R.id.news_title);
            title.setText(TitleStr);

            TextView time = (TextView) findViewById(R.id.news_time);
            time.setText(TimeStr);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleView and the findViewById calls below, which
        // would otherwise return null.
        setContentView(R.layout.activity_comment);

        thiscontext = this;

        initTitleView();

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_back = (Button) findViewById(R.id.btn_back);
        username = (TextView) findViewById(R.id.username);
        commInfo = (EditText) findViewById(R.id.comment_info);
        commentList = (ListView) findViewById(R.id.commentList);

        SharedPreferences settings = thiscontext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Falls back to a fixed default nickname when none has been saved yet.
        String CommentName = settings.getString("CommentName", "手机网友");
        // Html.fromHtml underlines the name; the nickname dialog below reapplies the same markup
        // when the name changes.
        username.setText(Html.fromHtml("<u>" + CommentName + "</u>"));


        //提取传递过来的 新闻id
        newsId = getIntent().getStringExtra("newsId");

        // Without a newsId no loading task runs, and the list stays as the layout defines it.
        if (newsId != null) {
            TaskCommentforID getcomment = new TaskCommentforID();
            getcomment.execute(newsId);
        }

        //设置监听
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // toString on the displayed Spanned drops the underline span, so only the plain
                // nickname is sent.
                String name = username.getText().toString();
                String info = commInfo.getText().toString();
                // Whitespace-only text counts as empty: a toast is shown and no task starts.
                if (info.trim().equals("") || info == null) {
                    Toast.makeText(thiscontext, "请输入你要评论的内容", Toast.LENGTH_LONG).show();
                    return;
                }
                // A new task is created on every click because an AsyncTask instance can be
                // executed only once.
                TaskCommentSubmit submitComm = new TaskCommentSubmit();
                submitComm.execute(newsId, name, info);


            }
        });

        //返回按钮
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        username.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final EditText input = new EditText(thiscontext);
                new AlertDialog.Builder(thiscontext).setTitle("请输入昵称").setView(input)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String value = input.getText().toString();
                                // Blank input closes the dialog and leaves both the shown and the
                                // stored nickname unchanged.
                                if (value.trim().equals("") || value == null) {
                                    return;
                                } else {
                                    username.setText(Html.fromHtml("<u>" + value + "</u>"));
                                    SharedPreferences prefs = thiscontext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("CommentName", value);
                                    // commit writes synchronously, so the next onCreate of this or
                                    // another screen reads the new nickname.
                                    editor.commit();
                                }
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });

        // Registers this activity with the shared JMRBApp instance.
        JMRBApp.getInstance().addActivity(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with Lotuseed.onPause below, so each reported resume has a matching pause.
        Lotuseed.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Lotuseed.onPause(this);
    }

    /**
     * Closes a progress dialog that is still showing while its window exists, so a task that ends
     * after the screen is gone (e.g. rotated) finds it closed already.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapterDialog != null) {
            adapterDialog.dismiss();
        }
        if (submitDialog != null) {
            submitDialog.dismiss();
        }
    }

    /**
     * 提交新闻评论
     */
    private ProgressDialog submitDialog;

    /**
     * execute takes newsId, nickname and comment text in that order; doInBackground passes them to
     * submitComment as params[0..2].
     */
    class TaskCommentSubmit extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            ServiceApi objServiceApi = new ServiceApi(thiscontext);
            return objServiceApi.submitComment(params[0], params[1], params[2]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The two true arguments make the dialog indeterminate and cancelable; cancelling it
            // only closes the dialog, and the task keeps running.
            submitDialog = ProgressDialog.show(thiscontext, "", "数据提交中，请稍后 …",
                    true, true);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            submitDialog.dismiss();

            // A null result shows nothing. Only error code "00" counts as success and clears the
            // input box so the same text is not sent twice.
            if (jsonBean != null) {
                if (jsonBean.getErrorcode().equals("00")) {
                    Toast.makeText(thiscontext, "评论已提交,请耐心等待审核", 3).show();
                    commInfo.setText("");


                } else {
                    // Any other code shows the server's message after a fixed prefix, and the
                    // typed text is kept so the user can retry.
                    Toast.makeText(thiscontext, "评论失败,原因可能是:" + jsonBean.getMsg(), 3).show();
                }
            }
        }

    }


    /**
     * 根据新闻id获取评论信息
     */
    class TaskCommentforID extends AsyncTask<String, String, List<CommentBean>> {

        @Override
        protected List<CommentBean> doInBackground(String... params) {
            ServiceApi objServiceApi = new ServiceApi(thiscontext);
            // params[0] is the newsId given to execute in onCreate.
            return objServiceApi.getCommentforID(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            adapterDialog = ProgressDialog.show(thiscontext, "", "数据加载中，请稍候 …",
                    true, true);
        }

        @Override
        protected void onPostExecute(List<CommentBean> list) {
            adapterDialog.dismiss();
            // A null list hides the ListView with INVISIBLE, keeping its space in the layout; any
            // non-null list, even an empty one, gets a new adapter.
            if (list != null) {


                commentList.setVisibility(View.VISIBLE);
                // The adapter also receives the ListView it is attached to.
                CommentAdapter adapter = new CommentAdapter(thiscontext, list, commentList);
                commentList.setAdapter(adapter);
            } else {
                commentList.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Only the loading task uses this field. The submit task has its own submitDialog, so one
     * task never dismisses the other's dialog.
     */
    private ProgressDialog adapterDialog = null;

}
