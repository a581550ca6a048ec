/*
 * Shows a one-to-one conversation with the contact passed in the launching intent and keeps it
 * current by polling. A java.util.Timer runs startGetMessageLoop, and each poll result schedules
 * the next one 5 seconds later. localInfoList backs TalkAdapter and holds everything on screen:
 * polled messages are appended, older pages from a pull-down are prepended, and sent messages are
 * added locally before the server answers. talkModelList holds only polled messages, and the id of
 * its last entry becomes endItem, the start point of the next poll. The navigation bar button
 * clears the server history, and an optional weibo card is shown above the list.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.message.MessageInfo;
import com.bratania.newmedia.core.model.message.service.biz.MessageBSGetByUser;
import com.bratania.newmedia.core.model.message.service.biz.MessageBSSend;
import com.bratania.newmedia.core.model.message.service.biz.SessionBSDeleteHistory;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.util.NetworkMode;
import com.bratania.newmedia.core.util.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.puremvc.java.patterns.facade.Facade;

public class SessionDetailTemporaryActivity extends BaseActivity {
	
	public static final String  WITH_WEIBO   = "withWeibo";
	
	public static final String  WEIBO_TITLE   = "weiboTitle";
	/**
	 * Public and static, so it is shared by every instance of this activity.
	 */
	public static String     CONTACT_ID;

	private String                      toId;
	
	private String 										toFaceURL;
	
	private String 										toUserName;
	
	private String                      myId;

	private Button                      sendButton;

	private EditText                    talkInfoEditText;

	private ListView                    talkInfoListView;

	private PullToRefreshListView       pullToRefreshView;
	
	private TalkAdapter                 talkAdapter;

	/**
	 * Polled messages only, oldest first; its last message id feeds endItem, and an empty list
	 * makes the next poll fetch from the start.
	 */
	private List<MessageInfo> talkModelList = new ArrayList<MessageInfo>();

	/**
	 * Everything the adapter shows, in display order: older pages from refreshData go at the
	 * front, and polled and locally sent messages go at the end.
	 */
	private List<MessageInfo> localInfoList = new ArrayList<MessageInfo>();

	private TextView                    trashButton;


	/**
	 * Nulled in onDestroy; the service handlers check it for null so that results arriving after
	 * the screen is gone do not schedule more polls.
	 */
	private Timer                       loopTimer;

	private TimerTask                   timerTask;

	/**
	 * Set when the user scrolls to the bottom and the list comes to rest; the next poll that
	 * brings new messages then jumps to the last row and clears it.
	 */
	private boolean                     isTurned   = false;

	/**
	 * Set while the last row is visible during a scroll, and turned into isTurned once scrolling
	 * goes idle.
	 */
	private boolean                     isLast     = false;

	/**
	 * Message id of the newest polled message, used as the next poll's start item; 0 until the
	 * first poll with results, and that first poll scrolls to the bottom.
	 */
	private int                         endItem;

	/**
	 * Counts timer runs, for logging only.
	 */
	private int                         count      = 0;
	
	
	private ViewGroup   weiboLayout;
	
	private WeiboInfor   weiboInfor;


	private TextView    weiboFromAppView;
	
	private TextView   weiboDateView;
	
	private TextView   weiboTitleView;
	
	private TextView   weiboCommentCountView;
	
	private TextView   weiboLikeCountView;
	
	 private View       weiboRightArrow;
	 
	 @Override
		protected void onCreateMainView() {
	    	showProgressDialog(getResources().getString(ResUtil.getStringId(context, "loading_data")));
			setMainView(ResUtil.getLayoutId(context, "private_message_detail"));
			initDate();
			initNavBar();
			initWidget();
			initListener();
		}
		
		
		/**
		 * Reads the current user and the contact's id, face URL and nick name from the intent,
		 * then starts polling with no delay.
		 */
		private void initDate(){
			myId = NMApplicationContext.getInstance().getCurrentUser().getServerId();
			Intent intent = getIntent();
			
			weiboInfor = (WeiboInfor) IntentObjectPool.getObjectExtra(intent,
					WITH_WEIBO, null);
			
			this.toId = IntentObjectPool.getStringExtra(intent, "contactId");
			
		    this.toFaceURL = IntentObjectPool.getStringExtra(intent, "faceUrl");
		    
		    this.toUserName =IntentObjectPool.getStringExtra(intent, "nickName");
		    
		    initTimer();

			loopTimer.schedule(timerTask, 0);
		}
		
		/**
		 * A java.util.Timer cannot take new tasks once cancelled, and a TimerTask can be scheduled
		 * only once, so every reschedule builds a fresh pair and cancels the old timer.
		 */
		private void initTimer() {
			if (loopTimer != null) {
				loopTimer.cancel();
			}
			loopTimer = new Timer();

			timerTask = new TimerTask() {
				public void run() {
					count++;
					LogUtil.debug("timerTask run again." + count);
					startGetMessageLoop();
				}
			};
		}
		
		@Override
		protected void onDestroy() {
		    super.onDestroy();
		    // Cancelling stops any pending poll, and the nulling below is what the handlers' null
		    // checks detect.
		    this.loopTimer.cancel();
		    
		    this.timerTask.cancel();
		    
		    this.loopTimer  = null;
		    
		    this.timerTask = null;
		    
		    
		}
		
		private void initNavBar() {
			hideToolBar(false);
			showNavigationBar(false);
			navigationBar.setTitle(this.toUserName);
			TextView titleTextView = navigationBar.getTitleTextView();
			titleTextView.setMaxEms(6);
			// Keeps the returned text button so initListener can attach the clear-history dialog
			// to it.
			this.trashButton = navigationBar.addRightTextButton(R.string.clear_message_history, R.color.gray);
			trashButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			navigationBar.setWhiteMode();
		}

		private void initWidget() {
			this.sendButton = (Button) findViewById(ResUtil.getViewId(context, "btn_send"));
			this.talkInfoEditText = (EditText) findViewById(ResUtil.getViewId(context, "et_info"));
			this.pullToRefreshView = (PullToRefreshListView) findViewById(ResUtil
					.getViewId(context, "message_refresh_view"));
			this.talkInfoListView = pullToRefreshView.getRefreshableView();
			// Only pulling from the top is enabled; it loads older messages through refreshData.
			this.pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			
			 weiboCommentCountView = (TextView)findViewById(R.id.commentCount);
			
		 weiboDateView = (TextView)findViewById(R.id.date);
		
	     weiboFromAppView = (TextView)findViewById(R.id.fromAppItem);
		
			weiboLayout = (ViewGroup)findViewById(R.id.weiboInfor);
			
			weiboLikeCountView = (TextView)findViewById(R.id.likeCount);
			
		    weiboTitleView = (TextView)findViewById(R.id.title);
			
			weiboRightArrow = findViewById(R.id.weiboRightArrow);
			
		    talkAdapter = new TalkAdapter();
			talkInfoListView.setAdapter(talkAdapter);
		}

		private void initListener() {
			setBackButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backEvent();
				}
			});

			this.trashButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					showAlertDialog(context
							.getString(ResUtil.getStringId(context, "delete_message")),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									showProgressDialog(getString(ResUtil.getStringId(context, "session_cleaning")));
									
									SessionBSDeleteHistory delete = new SessionBSDeleteHistory(context);
							        delete.setUserId(toId);
							        delete.setOnSuccessHandler(new Service.OnSuccessHandler() {
										
										@Override
										public void onSuccess(Service service, Object data) {
											
											// Only status 100 counts as cleared; any other status,
											// or a fault, shows the clean_session_fault message.
											int status = (Integer) data;
											if(status==100 
													){
												
												// Emptying talkModelList as well makes the next poll
												// take the empty-list path, starting again from item
												// 0.
												localInfoList.clear();
												
												localInfoList = null;
												localInfoList = new ArrayList<MessageInfo>();
												talkModelList.clear();
												updateAdatper();
												hideProgressDialog();
												// Sends the contact id with the clearMessages
												// notification to whatever listens for it.
												Facade.getInstance().sendNotification(
														"com.bratania.huashangq.notification.clearMessages",
														toId);				
												
											}else{
												hideProgressDialog();
												showToastMessage(getString(ResUtil.getStringId(context, "clean_session_fault")));
												}
										}
									});
							        delete.setOnFaultHandler(new Service.OnFaultHandler() {
										@Override
										public void onFault(Service service, Exception e) {
											hideProgressDialog();
											LogUtil.error("clean session error", e);
											showToastMessage(getString(ResUtil.getStringId(context, "clean_session_fault")));
										}
									});
							        delete.asyncExecute();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			});

			this.sendButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					String message = talkInfoEditText.getText().toString();
					
					if (message.equals("")) {
						talkInfoEditText.setText("");
					}
					// Whitespace-only input is rejected with a toast and nothing is sent.
					if (message.trim().equals("")) {
						showToastMessage("请重新输入");
					} else {

						
						// Stops polling while the send is in progress; the timer is not nulled, so
						// both send handlers still pass their null check and restart the poll.
						if (loopTimer != null) {
							loopTimer.cancel();
						}
						talkInfoEditText.setText("");

						// The message is built locally with the current user as writer and the
						// device clock as time, in the pattern yyyy-MM-dd HH:mm:ss, for example
						// "2024-01-01 14:05:09" for five past two in the afternoon.
						final MessageInfo sendInfo = new MessageInfo();
						sendInfo.setMessage(message);
						
						sendInfo.setWriterId(myId);
						
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());
						String date = sDateFormat.format(curDate);
						
						sendInfo.setTime(date);
						
						// The message is shown at once, before the server answers; while it has no
						// message id, TalkAdapter shows a progress bar on its row.
						localInfoList.add(sendInfo);
						
						talkAdapter.notifyDataSetChanged();
						
						talkInfoListView
								.setSelection(localInfoList.size() - 1);

						MessageBSSend send = new MessageBSSend(context, toId,
								sendInfo);
						send.setOnSuccessHandler(new Service.OnSuccessHandler() {
							
							@Override
							public void onSuccess(Service service, Object data) {
								// isSend only records that the request has finished; TalkAdapter
								// shows the failure icon on a row that has isSend set but still
								// lacks a message id.
								sendInfo.setIsSend(true);
								if (loopTimer != null) {
									initTimer();
									loopTimer.schedule(timerTask, 5000);
								}

								int status = (Integer) data;
								
								LogUtil.debug("Send message " + sendInfo.getMessage()
										+ " status " + status);
								
								// Status 100 is the only one treated as success; 203 selects the
								// in_blacklist_send_fault message, and every other status selects
								// send_fault.
								if (status != 100) {
									if (status == 203) {
										showToastMessage(getString(ResUtil
												.getStringId(context,
														"in_blacklist_send_fault")));
									}else{
										showToastMessage(getString(ResUtil
												.getStringId(context, "send_fault")));
									}
								}

								talkAdapter.notifyDataSetChanged();
							}
						});
						send.setOnFaultHandler( new Service.OnFaultHandler() {
							
							@Override
							public void onFault(Service service,
									Exception e) {

								// Clearing the id keeps the row counted as not delivered, so,
								// together with isSend, the adapter shows the failure icon.
								sendInfo.setIsSend(true);
								sendInfo.setMessageId("");
								if (loopTimer != null) {
									initTimer();
									loopTimer.schedule(timerTask, 5000);
								}
								
								LogUtil.error("Send message error,", e);
								
								showToastMessage(getString(ResUtil
										.getStringId(context, "send_fault")));
								
								updateAdatper();
								
							}
						});
						send.asyncExecute();

						
						// Posted right after the request starts, without waiting for its result.
						Facade.getInstance().sendNotification(
								"com.bratania.huashangq.notification.updateMessages");

					}

				}
			});

			// edittext点击事件
			this.talkInfoEditText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Jumps to the last row when the input field is tapped.
					talkInfoListView.setSelection(localInfoList.size() - 1);
				}
			});

			this.talkInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// isTurned is raised only after the list has come to rest with its last row
					// visible.
					if (isLast && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							isTurned = true;
						isLast = false;
					}
				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// True when the visible window reaches the end, for example first 10 plus 5
					// visible against 15 in total; an empty list never counts.
					if (firstVisibleItem + visibleItemCount == totalItemCount
							&& totalItemCount > 0) {
						isLast = true;
					}

				}
			});

			this.pullToRefreshView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							refreshData();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
						}
					});
			
			
			
			
			// Without a weibo object the card and its arrow are hidden; otherwise the card is
			// filled in, and the title comes from its own intent extra, WEIBO_TITLE.
			if (weiboInfor == null) {
				this.weiboLayout.setVisibility(View.GONE);
				weiboRightArrow.setVisibility(View.GONE);
			} else {
				
				weiboDateView.setText(Tool.simpleFormatDateTime(
						weiboInfor.getPubTime(), context));

				if (weiboInfor.getCategory() != null) {
					weiboFromAppView.setText(weiboInfor.getCategory()
							.getName());

				} else {
					weiboFromAppView.setText("");
				}

				this.weiboLikeCountView.setText(String.valueOf(weiboInfor.getLikeCount()));
				
				String title =  IntentObjectPool.getStringExtra(getIntent(), WEIBO_TITLE);
				
				weiboTitleView.setText(title);
				
				weiboCommentCountView.setText(String.valueOf(weiboInfor.getReplayCount()));
				
				weiboLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping the card closes this screen.
						finish();
					}
				});
			}
			
		}

		/**
		 * Renders localInfoList rows; every call inflates a new view, picking the other-side
		 * layout when the writer id equals toId and the own layout otherwise.
		 */
		class TalkAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return localInfoList.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				String talkId = localInfoList.get(position).getWriterId();

				if (talkId.equals(toId)) {
					view = LayoutInflater.from(context).inflate(
							ResUtil.getLayoutId(context, "talk_other_item"), null);

				} else {
					view = LayoutInflater.from(context).inflate(
							ResUtil.getLayoutId(context, "talk_self_item"), null);
				}

				final TextView timeTextView = (TextView) view.findViewById(ResUtil
						.getViewId(context, "tv_time"));
				TextView talkInfoTextView = (TextView) view.findViewById(ResUtil
						.getViewId(context, "tv_talkInfo"));
				ImageView headImageView = (ImageView) view.findViewById(ResUtil
						.getViewId(context, "iv_icon"));

				ImageView sendFailedIV = (ImageView) view.findViewById(ResUtil
						.getViewId(context, "send__fail_imageview"));

				Button button = (Button) view.findViewById(ResUtil.getViewId(
						context, "btn_againSend"));

				ProgressBar progressBar = (ProgressBar) view.findViewById(ResUtil
						.getViewId(context, "send_progressbar"));

				if (localInfoList != null) {
					// 没网络的情况下
					if (NetworkMode.getNetworkMode(SessionDetailTemporaryActivity.this) == 0
							&& StringUtil.isNullOrEmpty(localInfoList.get(position)
									.getMessageId())) {
						progressBar.setVisibility(View.GONE);
						sendFailedIV.setVisibility(View.VISIBLE);

					} else // 有网情况下
					{
						// Rows with a message id came from the server, so their progress bar is
						// hidden.
						if (!StringUtil.isNullOrEmpty(localInfoList.get(position)
								.getMessageId())) {
							// 服务器的
							if (localInfoList.get(position).getWriterId() != toId) {

								progressBar.setVisibility(View.GONE);
								
							}

						} else {
							// 本地发送的信息
							if (localInfoList.get(position).getWriterId() != toId) {
								// A local message without an id shows progress until a send
								// handler sets isSend, and then shows the failure icon instead.
								progressBar.setVisibility(View.VISIBLE);
								if (localInfoList.get(position).getIsSend()) {
									progressBar.setVisibility(View.GONE);
									sendFailedIV.setVisibility(View.VISIBLE);

								}
							}
						}

					}
				}
				
				timeTextView.setText(localInfoList.get(position).getTime());

				talkInfoTextView.setText(localInfoList.get(position).getMessage());

				// The current user's own small image is used for its messages; every other writer
				// gets the contact's face URL.
				if (localInfoList.get(position).getWriterId().equals(myId)) {
					onlyCacheImageLoader.displayImage(NMApplicationContext
							.getInstance().getCurrentUser().getImagesmallUrl(),
							headImageView);
				} else {
					onlyCacheImageLoader.displayImage(toFaceURL, headImageView);
				}
					return view;
				}
			}
	    
	    private void updateAdatper(){
	    	talkAdapter.notifyDataSetChanged();

	    }
		
		// 刷新会话框
	    private void refreshData() {

			final MessageBSGetByUser getter = new MessageBSGetByUser(context);
			getter.setUid(toId);

	        if (localInfoList.size() == 0 || StringUtil.isNullOrEmpty(localInfoList.get(0).getMessageId())) {

			} else {
				// The first row's id is parsed as an integer to set the end item, so a non-numeric
				// id throws here.
				getter.setEndItem(Integer.valueOf(localInfoList.get(0).getMessageId()));
			}

			getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Service service, Object data) {

					pullToRefreshView.onRefreshComplete();

					ArrayList<MessageInfo> newList = (ArrayList<MessageInfo>) data;

					// The result is reversed before being put in front of the current rows.
					Collections.reverse(newList);
					
					showToastMessage(getResources().getString(
							ResUtil.getStringId(context, "loading_new_data_success")));

					// 列表新加部分
					localInfoList.addAll(0, newList);

					talkAdapter.notifyDataSetChanged();

					// Prepending n rows pushes the previous top row to index n, so selecting n
					// keeps it in view; for example, 20 older messages put the old first row at
					// 20.
					talkInfoListView.setSelection(newList.size());

					if (newList.size() < 20) {

					}

				}

			});

			getter.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Service service, Exception e) {
					pullToRefreshView.onRefreshComplete();
					showToastMessage(getResources().getString(
							 ResUtil.getStringId(context, "loading_fault")));
				}
			});

			getter.asyncExecute();
		}


		// 轮询getMessage
	    private void startGetMessageLoop() {

			MessageBSGetByUser getter = new MessageBSGetByUser(context);
			getter.setUid(toId);

			if (talkModelList.size() == 0) {
				getter.setStartItem(0);

				getter.setEndItem(0);
				isTurned = true;
			} else {
				getter.setStartItem(endItem);
			}

			getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Service service, Object data) {

				
					if (loopTimer != null) {

						// The next poll is scheduled first, so polling continues whatever the code
						// below does with the result.
						initTimer();
						loopTimer.schedule(timerTask, 5000);
						hideProgressDialog();

						ArrayList<MessageInfo> newList = (ArrayList<MessageInfo>) data;

						Collections.reverse(newList);

						talkModelList.addAll(newList);

						ArrayList<MessageInfo> deletlist = new ArrayList<MessageInfo>();

						// Messages whose id already appears in localInfoList are dropped, so rows
						// added by an earlier refresh or poll are not shown twice.
						for (MessageInfo menmessageInfo : newList) {
							for (int i = 0; i < localInfoList.size(); i++) {
								if (menmessageInfo.getMessageId().equals(
										localInfoList.get(i).getMessageId())) {
									deletlist.add(menmessageInfo);

								}
							}
						}

						if (deletlist.size() != 0) {

							newList.removeAll(deletlist);
						}

						// 播放声音
						if (localInfoList.size() != 0 && newList.size() != 0) {

							if (RingtoneManager.getActualDefaultRingtoneUri(
									context,
									RingtoneManager.TYPE_NOTIFICATION) != null) {
								// 注意 除了自己发的消息声音提醒

								if (!newList.get(newList.size() - 1).getWriterId()
										.equals(myId)) {

									if (RingtoneManager
											.getActualDefaultRingtoneUri(
													context,
													RingtoneManager.TYPE_NOTIFICATION) == null) {
									} else {

										// 铃声提示
										MediaPlayer mp = new MediaPlayer();

										// The player frees itself when playback ends; each failing
										// step also releases it.
										mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												mp.release();

											}
										});

										try {
											mp.setDataSource(
													context,
													RingtoneManager
															.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
										} catch (Exception e) {
											LogUtil.debug("sound error"
													+ e.toString());
											mp.release();
										}

										try {
											mp.prepare();
										} catch (Exception e) {
											LogUtil.debug("play sound failed"
													+ e.toString());
											mp.release();
										}

										try {
											mp.start();
										} catch (Exception e) {
											LogUtil.error(
													"Can't play the ringtone", e);
											mp.release();
										}

									}
								}
							}
						}

						// 列表新加部分
						localInfoList.addAll(newList);

						talkAdapter.notifyDataSetChanged();

						// 第一次刷新聊天框到底部
						if (endItem == 0) {
							talkInfoListView.setSelection(localInfoList.size() - 1);
						}

						// 判断滑动条的位置是否在底部(自己发送之后)
						if (endItem != 0) {
							// Jumps to the bottom if the user had scrolled there and the list came
							// to rest before this batch arrived.
							if (isTurned && newList.size() != 0) {
								LogUtil.debug("getter over select");
								talkInfoListView.setSelection(localInfoList.size() - 1);
								isTurned = false;
							}
						}

						// 判断滑动条的位置是否在底部(等待对方发新消息)
						if (endItem != 0) {

							// Also follows new messages when the last visible row is the one just
							// before the final row.
							if (talkInfoListView.getLastVisiblePosition() == localInfoList
									.size() - 2 && newList.size() != 0) {
								LogUtil.debug("getter over select");
								talkInfoListView.setSelection(localInfoList.size() - 1);
								isTurned = false;
							}
						}

						// Advances the poll start to the newest polled id, for example "57" makes
						// the next request start at 57.
						if (talkModelList.size() != 0) {

							String id = talkModelList.get(
									talkModelList.size() - 1).getMessageId();
							endItem = Integer.valueOf(id);

						}

					}
				}
			});

			getter.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Service service, Exception e) {
					
					// On failure the poll is simply retried 5 seconds later, unless the activity
					// has been destroyed.
					if (loopTimer != null) {
						initTimer();
						loopTimer.schedule(timerTask, 5000);
						hideProgressDialog();
						LogUtil.debug("getMessage error" + e.toString());
					}
				}
			});
			getter.asyncExecute();

		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			// The back key goes through backEvent, so the unread-count notification is sent before
			// the screen closes.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				backEvent();
				return false;
			} else {
				return super.onKeyUp(keyCode, event);
			}
		}

		/**
		 * Hides the keyboard and sends the updateMessageCount notification with the contact id
		 * before finishing.
		 */
		private void backEvent() {
			closeKeyboard();
			Facade.getInstance().sendNotification(
					"com.bratania.huashangq.notification.updateMessageCount", toId);

			finish();
		}

}
