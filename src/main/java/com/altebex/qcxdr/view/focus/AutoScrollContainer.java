/*
 * Shows a list of Information items as an endlessly cycling image gallery with a dot indicator,
 * which a timer advances on its own. init inflates the layout once and wires up the adapter, the
 * selection listener and the touch listener. startTimer and stopTimer then control a
 * java.util.Timer. Its task picks the next position off the main thread and posts it through the
 * handler, which moves the gallery and the indicator. While a finger is down the posted advance is
 * skipped, and destroyContainer stops the timer and empties the list.
 */
package com.altebex.qcxdr.view.focus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.Information;
import com.raldero.render.image.SmartImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮播图容器类
 */
public class AutoScrollContainer extends FrameLayout implements AdapterView.OnItemSelectedListener{

	/**
	 * Default auto-advance period in milliseconds; startTimer() uses it both as the first delay
	 * and as the repeat interval.
	 */
	private static final int ROLL_TIMER = 3500;
	
	private FlowIndicator mFlowIndicator;
	private AutoGallery mAutoGallery;
	private List<Information> mListDatas;
	
	private Timer timer = null;
	
	private int index = 0;
	
	/**
	 * Runs on the Timer's background thread, so it only works out the next position and leaves all
	 * view changes to the handler.
	 */
	private class RollTask extends TimerTask {
		public void run() {
			Message message = new Message();
			
			message.what = 2;
			index = mAutoGallery.getSelectedItemPosition();
			index++;
			handler.sendMessage(message);
		}
	}
	private TimerTask task; // a TimerTask is scheduled only once, so each start makes its own

	private boolean mOnTouch = false;

	/**
	 * Built with no looper argument, so message 2 is handled on the thread that created this view,
	 * where setSelection and invalidate are called.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// A tick that arrives while the user is touching the gallery is dropped, not
				// queued; the next tick starts from whatever position the gallery then shows.
				if (!mOnTouch) {
					mAutoGallery.setSelection(index);
					if(mListDatas != null && !mListDatas.isEmpty()) {
						// Adapter positions are virtual, so the dot is the position modulo the
						// list size; for example, index 7 with 3 items selects dot 1.
						mFlowIndicator.setSelection(index% mListDatas.size());
					}
					invalidate();
				}
				break;
			default:
				break;
			}
		}
	};


	public AutoScrollContainer(Context context) {
		super(context);
	}
	
	public AutoScrollContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 自动滚动内容view【进行初始化】
	 * @param context 上下文
	 * @return 是否初始化成功
	 */
	public boolean init(Context context, List<Information> listDatas, AdapterView.OnItemClickListener onItemClickListener) {
		boolean isInit = false;
		this.mListDatas = listDatas;
		// The layout is inflated only on the first successful call. Later calls just swap the list
		// reference and return true, keeping the counts that were set on the first call.
		if(mAutoGallery == null || mFlowIndicator == null) {
			// Any exception, such as a null listDatas reaching size(), leaves isInit false.
			try {
				View view = LayoutInflater.from(context).inflate(R.layout.m_auto_scroll_view, this);
				//获取AutoGallery
				mAutoGallery =  (AutoGallery) view.findViewById(R.id.mAutoGallery);
				mAutoGallery.setImageLength(listDatas.size());
				mAutoGallery.setOnItemSelectedListener(this);
				//设置点击事件
				if(onItemClickListener != null) {
					mAutoGallery.setOnItemClickListener(onItemClickListener);
				}
				
				mAutoGallery.setAdapter(new ImageAdapter(context));
				
				mAutoGallery.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if(action == MotionEvent.ACTION_DOWN) {
							mOnTouch = true;
						}else if(action == MotionEvent.ACTION_UP) {
							mOnTouch = false;
						}
						// Returning false still lets the gallery receive the touch for swiping and
						// clicks.
						return false;
					}
				});
				
				//获取FlowInicator
				mFlowIndicator = (FlowIndicator) view.findViewById(R.id.mFlowIndicator);
				mFlowIndicator.setCount(listDatas.size());
				
				isInit = true;
			}catch(Exception e) {
				
			}
		}else {
			isInit = true;
		}
		
		return isInit;
	}
	
	/**
	 * 销毁原数据，释放内存
	 */
	public void destroyContainer() {
		stopTimer();
		if(mListDatas != null) {
			// The list is the caller's own instance, not a copy, so clearing it also empties the
			// caller's list.
			mListDatas.clear();
			mListDatas = null;
		}
	}
	
	/**
	 * 开始自动滚动
	 */
	public void startTimer() {
		startTimer(ROLL_TIMER);
	}
	
	/**
	 * 开始自动滚动
	 * @param interval 自动滚动时间间隔
	 */
	public void startTimer(int interval) {
		// A timer that is already running is left as is, so repeated calls don't stack schedules;
		// to change the interval, call stopTimer first.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task = new RollTask(), interval, interval);
		}
		
	}
	
	/**
	 * 停止自动滚动
	 */
	public void stopTimer() {
		if (timer != null) {
			// A cancelled Timer cannot schedule again, so the field is nulled to let the next
			// startTimer build a new one.
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// A non-empty list reports Integer.MAX_VALUE items so the gallery never reaches an
			// end. getItem maps each position back with modulo; for example, position 10 over 4
			// items returns item 2.
			return ((mListDatas != null && !mListDatas.isEmpty()) ? Integer.MAX_VALUE
					: 0);
		}

		public Object getItem(int position) {
			return ((mListDatas != null && !mListDatas.isEmpty()) ? mListDatas.get(position % mListDatas.size())
					: null);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SmartImageView imageView;
			// The recycled view is one this adapter created, hence the cast to SmartImageView.
			if (convertView != null) {
				imageView = (SmartImageView) convertView;
			} else {
				imageView = new SmartImageView(mContext);
			}

			Information information = (Information) getItem(position);
			if (information != null) {
				imageView.setTag(information);
				imageView.setImageUrl(information.coverpic);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The height is 19/32 of the screen width: for 1080 px this gives 641 px.
				imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, AppApplication.mScreenWidth * 19 / 32));
			}
			return imageView;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(mListDatas != null && !mListDatas.isEmpty()) {
			// Keeps the indicator in step when the user swipes, not only on timer ticks.
			mFlowIndicator.setSelection(position % mListDatas.size());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
