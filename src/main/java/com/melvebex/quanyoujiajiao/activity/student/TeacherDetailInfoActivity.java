/*
 * Shows one tutor's profile to a student and lets them add the tutor to or remove them from a
 * selection capped at 10, invite them alone or as part of a group, view their location, share the
 * page and bookmark the tutor. Loading starts in actrueLoadData, whose get_teacher_detail request
 * fills data. init then reads that data to fill the header, content, certificate and comment
 * views, and starts three more requests: the selection count, the teacher's grades and courses,
 * and the weekly teaching time. The field size holds the selection count; the cart updates adjust
 * it and the group invite checks it. is_in_cart mirrors the server flag that decides whether the
 * cart button adds or deletes. Every click action except viewing more comments, opening the menu
 * and sharing first checks the stored login values, and opens the login screen when they are
 * missing.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lidroid.xutils.BitmapUtils;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListView;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListViewCourseAdapter;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListViewGradeAdapter;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.AddedTeacher;
import com.melvebex.quanyoujiajiao.bean.student.TeacherDetailInfo;
import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;
import com.melvebex.quanyoujiajiao.fragment.TeacherListFragment;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.TeacherCommentHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.AddCouponUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.ProfileJudge;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;
import com.melvebex.quanyoujiajiao.view.ShareAndCollectPopup;
import com.melvebex.quanyoujiajiao.view.ShareDialog;
import com.melvebex.quanyoujiajiao.view.SureToAddDialog;
import com.melvebex.quanyoujiajiao.view.VerScollListView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;



public class TeacherDetailInfoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Cancelling by tag drops this screen's queued requests; the two tags match the ones that
	 * getData and update_teacher_cart pass to NetWorkUtils.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getRequestQueen().cancelAll("get_teacher_detail");
		App.getRequestQueen().cancelAll("update_teacher_cart");
	}
	
	/**
	 * Set from data.is_work in getData: the exact string "0" makes it false and any other value,
	 * null included, makes it true. The quick invite is refused while it is false.
	 */
	private boolean is_work = false;

	private ImageView iv_right;
	

	private View ll_right;

	private ImageView iv_unspecific;

	/**
	 * Holds the player that playSound creates for the invite sound; each quick invite replaces it
	 * with a new one.
	 */
	private MediaPlayer mMediaPlayer;

	private ShareAndCollectPopup shareAndCollectPopup;
	private LinearLayout ll_middle;

	private View v_album;

	private Tencent mTencent;
	private HorizontalListViewGradeAdapter gradeAdapter;
	private HorizontalListViewCourseAdapter courseAdapter;
	/**
	 * Grade and course lists from the get_teacher_grade_course reply; each is kept only when its
	 * reply field is non-null, and is then shown through its own horizontal adapter.
	 */
	private ArrayList<GradeBean.Grade> grade_data;
	private ArrayList<GradeBean.Course> course_data;
	private GradeBean.TeacherGradeCourse.GradeCourse grade_course_data;

	private VerScollListView lv_other;

	private View v_divider;

	private ImageView iv_gender;

	private CircleImageView civ_avatar;

	private VerScollListView lv_comment;

	private TextView tv_name;

	private TextView tv_comment;

	private ImageView job_cert;

	private RatingBar rb_star;

	private TextView tv_age;

	private TextView tv_motto;

	private TextView tv_jiguan;

	private TextView tv_quickInvite;
	
	private TextView tv_teach_age;

	private TextView tv_student_number;

	private  TextView tv_address;

	private  TextView tv_school;

	private TextView tv_remark;


	private TextView tv_commputer;

	private TextView tv_english;

	private ImageView iv_album1;

	private ImageView iv_album2;

	private ImageView iv_album3;

	private ImageView iv_album4;

	private ImageView iv_album5;

	private ImageView iv_album6;

	private LinearLayout ll_album2;

	private TextView commentNum;

	private TextView tv_moreComment;

	private TextView oprate_category;

	private TextView tv_class_number;

	private LinearLayout ll_bottom;

	private TextView tv_invite;
	
	private TextView tv_teacherNum;

	private HorizontalListView gradeListView;

	private HorizontalListView courseListView;

	private MyAdapter myAdapter;
	/**
	 * Twenty-one availability boxes, three per day; initContextView pairs day 1 with Monday
	 * through day 7 with Sunday and fills them from the get_teach_time reply.
	 */
	private CheckBox cb_morning1;

	private CheckBox cb_afternoon1;

	private CheckBox cb_night1;

	private CheckBox cb_morning2;

	private CheckBox cb_afternoon2;

	private CheckBox cb_night2;

	private CheckBox cb_morning3;

	private CheckBox cb_afternoon3;

	private CheckBox cb_night3;

	private CheckBox cb_morning4;

	private CheckBox cb_afternoon4;

	private CheckBox cb_night4;

	private CheckBox cb_morning5;

	private CheckBox cb_afternoon5;

	private CheckBox cb_night5;

	private CheckBox cb_morning6;

	private CheckBox cb_afternoon6;

	private CheckBox cb_night6;

	private CheckBox cb_morning7;

	private CheckBox cb_afternoon7;

	private CheckBox cb_night7;
	/**
	 * Teachers already in the student's selection, from get_teacher_cart; only its size is used,
	 * to seed the field size.
	 */
	private ArrayList<AddedTeacher.Data> dataAdded;
	/**
	 * Detail record of the teacher on screen. Only getData sets it, and init, the fill methods and
	 * the click handlers all read it.
	 */
	private TeacherDetailInfo.Data data;

	/**
	 * 0 when the teacher is not in the selection and 1 when they are. It is parsed from
	 * data.is_in_cart, flipped by update_teacher_cart, and picks add or delete in onClick.
	 */
	private int is_in_cart;

	private GradeBean.TeachTime.Time time_data;
	
	/**
	 * Created in init before initContentData runs, which loads the certificate and album images
	 * through it.
	 */
	BitmapUtils bitmapUtils;
    private String lat;
    private String lng;
	/**
	 * Token lifetime in seconds given to the Tencent client; stays "-1" when no expiry time was
	 * saved.
	 */
	private String expire = "-1";
	
	@Override
	public void actrueLoadData() {
		getData();
	}

	@Override
	public View actrueCreateSuccessView() {
		View view=UiUtils.inflateView(R.layout.activity_teacher_detail_info);
		iv_unspecific=(ImageView) view.findViewById(R.id.iv_unspecific);
		tv_motto=(TextView) view.findViewById(R.id.tv_motto1);
		tv_jiguan=(TextView) view.findViewById(R.id.tv_jiguan);
		tv_class_number=(TextView) view.findViewById(R.id.tv_class_number1);
		return view;
	}

	@Override
	public void init() {	
		// The Tencent client is built once per activity and restored from the login saved in the
		// savemsg preferences: token, open id and an expiry stored as an absolute time in
		// milliseconds.
		if(mTencent==null){
			mTencent=Tencent.createInstance(App.QQAPPID, this);
			SharedPreferences sharedPreferences=this.getSharedPreferences("savemsg", MODE_PRIVATE);
			
			String expires=sharedPreferences.getString("expires", "-1");
			if(!expires.equals("-1")){
				// Converts the stored absolute expiry into seconds left: a stored value of now
				// plus 3,600,000 ms gives "3600", and an expiry already past gives a negative
				// count.
				expire=""+(Long.parseLong(expires)-System.currentTimeMillis())/1000;
			}
			
			// With no stored token a single space is passed, and with no stored expiry the default
			// "-1" is passed.
			mTencent.setAccessToken(sharedPreferences.getString("token", " "), expire);
			mTencent.setOpenId(sharedPreferences.getString("openid", ""));
		}
		ClickUtils.back(this);
		Intent i=getIntent();
		// simp picks a reduced layout: 1 hides ll_bottom, 2 hides ll_middle and also passes false
		// to ShareAndCollectPopup, and any other value, 0 by default, shows both.
		flag=i.getIntExtra("simp", 0);
		// The category extra names the opening screen; update_teacher_cart uses "list" or "add" to
		// decide which other lists receive the new cart state.
		fromCategory = i.getStringExtra("category");
		
		// Title bar, header and content views are bound here, before any data is written to them.
		initTitleBar();
		initTopView();
		initView();
		
		bitmapUtils=new BitmapUtils(this);
		// Asynchronous: the selection count label is set only when this reply arrives.
		getAddedData();
		
		// The three fill steps read data, so they depend on getData having succeeded.
		if(data!=null){
			initTopData();
			initContentData();
			getTeacherGradeAndCourse("get_teacher_grade_course");
		}
		// Certificates and comments are filled only when present, so a teacher without them keeps
		// those views as laid out.
		if(data.certs!=null&&data.certs.other!=null){
			setOtherListViewData(data.certs.other);	
		}
		if(data.comments!=null){
			setCommentListViewData(data.comments);
		}
		initOnclickListener();
		
		if(flag==1){
			ll_bottom.setVisibility(View.GONE);
		}else if(flag==2){
			ll_middle.setVisibility(View.GONE);
		}
		// Availability is requested last; the boxes keep their layout state until the reply
		// arrives.
		getTeachTimeDatea();
		
	}

	/**
	 * All eight clickable views share onClick, which tells them apart by id. ll_right is bound in
	 * initTitleBar, so this method must run after it.
	 */
	private void initOnclickListener() {
		
		tv_moreComment.setOnClickListener(this);
		iv_unspecific.setOnClickListener(this);
		oprate_category.setOnClickListener(this);
		tv_teacherNum.setOnClickListener(this);
		
		
		tv_quickInvite.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		tv_invite.setOnClickListener(this);
		ll_right.setOnClickListener(this);
	}

	/**
	 * An empty list shows the no-comment text and hides the list, count and more link. Otherwise
	 * the count label shows data.comment_cnt, which can exceed the list: a list of five with a
	 * count of 12 shows 12 and only the first two entries.
	 */
	private void setCommentListViewData(ArrayList<TeacherDetailInfo.Comment> commentList) {
		if(commentList.size()==0){
			tv_comment.setVisibility(View.VISIBLE);
			tv_moreComment.setVisibility(View.GONE);
			lv_comment.setVisibility(View.GONE);
			commentNum.setVisibility(View.GONE);
		}else{
			tv_comment.setVisibility(View.GONE);
			tv_moreComment.setVisibility(View.VISIBLE);
			lv_comment.setVisibility(View.VISIBLE);
			commentNum.setVisibility(View.VISIBLE);
			commentNum.setText("共"+data.comment_cnt+"条");
			
			// Only the first two comments are shown here
			ArrayList<TeacherDetailInfo.Comment> showList=new ArrayList<TeacherDetailInfo.Comment>();
			if(commentList.size()>2){
				showList.add(commentList.get(0));showList.add(commentList.get(1));
			}else{
				// Two or fewer comments are shown as they are, using the same list object.
				showList=commentList;
			}
			myAdapter=new MyAdapter(showList);
			lv_comment.setAdapter(myAdapter);
			
		}
		
	}
	/**
	 * Reads the selection so that size and the count label start from the server's number. A reply
	 * without a data field shows zero on the label but leaves size at its prior value.
	 */
	public void getAddedData() {

		NetWorkUtils.requestJsonObject(Request.Method.GET,
				"https://edu-portal.example/resource?f=get_teacher_cart",
				new NetWorkUtils.OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						
						String jsonStr=result.toString();
						AddedTeacher teachers=GsonUtils.jsonToBean(jsonStr, AddedTeacher.class);
						dataAdded=teachers.data;
						if(dataAdded==null){
							tv_teacherNum.setText( 0+"名教员");
						}else{
							size=dataAdded.size();
							tv_teacherNum.setText( size+"名教员");
						}
					}
					@Override
					public void onFailure(VolleyError error) {
						// On failure the label shows the current size, which is 0 unless an
						// earlier reply set it.
						tv_teacherNum.setText( size+"名教员");
					}

				}, null, "get_teahcer_cart",this,false);
	}
	/**
	 * Requests the grades and courses the teacher offers, tagged with the given tag. It reads
	 * teacher_id from the intent again rather than from data.
	 */
	public void getTeacherGradeAndCourse(String tag) {
		String teacher_id = getIntent().getStringExtra("teacher_id");
		String url = "https://edu-portal.example/resource?f="
				+ "get_teacher_grade_course" + "&t_id=" + teacher_id;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (StatusUtils.SUCCESS.equals(response.getString("status"))) {
								String jsonString = response.toString();
								System.out.println("myCategory:" + jsonString);
								GradeBean.TeacherGradeCourse tGradeCourse = GsonUtils
										.jsonToBean(jsonString,
												GradeBean.TeacherGradeCourse.class);
								grade_course_data = tGradeCourse.data;

								// Grades and courses are handled independently, so one missing
								// field still lets the other list show.
								if (grade_course_data.grade != null) {
									grade_data = grade_course_data.grade;
									gradeAdapter = new HorizontalListViewGradeAdapter(
											TeacherDetailInfoActivity.this,
											grade_data);
									gradeListView.setAdapter(gradeAdapter);
								}

								if (grade_course_data.course != null) {
									course_data = grade_course_data.course;
									courseAdapter = new HorizontalListViewCourseAdapter(
											TeacherDetailInfoActivity.this,
											course_data);
									courseListView.setAdapter(courseAdapter);
								}
							} else if ("1001".equals(response
									.getString("status"))) {

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UiUtils.showToast("网络错误，请重试");
					}
				});
		jsonObjectRequest.setTag(tag);
		// One retry at most; with a backoff multiplier of 1.0, Volley raises the 5000 ms timeout
		// to 10000 ms for the retry.
		jsonObjectRequest
				.setRetryPolicy(new DefaultRetryPolicy(
						5000,
						1, 1.0f));
		App.getRequestQueen().add(jsonObjectRequest);
	}

	/**
	 * Fetches the teacher's detail for the intent's teacher_id. getDataIng receives data after
	 * every reply whose status can be read, even a non-success one; in that case data keeps its
	 * earlier value, which is null on the first load.
	 */
	public void getData() {
		teacher_id = getIntent().getStringExtra("teacher_id");
		String url = "https://edu-portal.example/resource?f="
				+ "get_teacher_detail" + "&t_id=" + teacher_id;
		NetWorkUtils.requestJsonObject(Request.Method.GET, url,
				new NetWorkUtils.OnJsonObjectFinishListener() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							System.out.println(result.toString());
							String status = result.getString("status");

							if (StatusUtils.SUCCESS.equals(status)) {
								String jsonStr = result.toString();
								TeacherDetailInfo info = GsonUtils.jsonToBean(
										jsonStr,
										TeacherDetailInfo.class);
								data = info.data;
								String work1=data.is_work;
								lat=data.lat;
								lng=data.lng;
							
								if("0".equals(work1)){
									is_work=false;
								}else{
									is_work=true;
								}
							}
							getDataIng(data);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					

					@Override
					public void onFailure(VolleyError error) {
						UiUtils.showToast("请检查您的网络");
						if (error.networkResponse != null) {
							byte[] htmlBodyBytes = error.networkResponse.data;
							System.out.println(new String(htmlBodyBytes) + ","
									+ error);
						}
						UiUtils.showToast("失败：" + error.getMessage() + ","
								+ error);
						getDataFailer();
					}
				}, null, "get_teacher_detail",this,true);

	}

	/**
	 * The divider shows only when there is at least one other certificate; the adapter is set even
	 * for an empty list, which leaves the list view empty.
	 */
	public void setOtherListViewData(ArrayList<TeacherDetailInfo.Other> otherList) {
		if(otherList.size()!=0){
			v_divider.setVisibility(View.VISIBLE);
		}else{
			v_divider.setVisibility(View.GONE);
		}
		CertAdapter certAdapter=new CertAdapter(otherList);
		lv_other.setAdapter(certAdapter);	
	}

	/**
	 * Writes data into the content views, showing a placeholder text or a zero count when a field
	 * is null or empty.
	 */
	public void initContentData(){

		tv_school.setText((data.college!=null&&!"".equals(data.college))?data.college:"未知");
		String motto=data.motto;
		tv_motto.setText((data.motto!=null&&!"".equals(data.motto))?data.motto:"未设置");
		tv_jiguan.setText((data.ntive_place!=null&&!"".equals(data.ntive_place))?data.ntive_place:"未设置");
		String grade_ids=data.grade_ids;
		String course_ids=data.course_ids;

		if(data.avg_star!=null&&!"".equals(data.avg_star)){
			// avg_star is parsed as a float, so "4.5" shows four and a half stars; a missing or
			// empty value shows zero.
			rb_star.setRating(Float.valueOf(data.avg_star));
		}else{
			rb_star.setRating(0);
		}
		String teach_age=data.teach_age;
		if(teach_age!=null&&!"".equals(teach_age)){
			tv_teach_age.setText(teach_age+"年");
		}else{
			tv_teach_age.setText("0年");
		}
		
		String stu_cnt=data.stu_cnt;
		if(stu_cnt!=null&&!"".equals(stu_cnt)){
			tv_student_number.setText(stu_cnt+"人");
		}else{
			tv_student_number.setText("0人");
		}

		if(!TextUtils.isEmpty(data.remark)){
			tv_remark.setText(data.remark);
		}

		if(data.job_cert_img!=null&&!"".equals(data.job_cert_img)){
			// Image paths in data are relative and are joined to the same host as the requests.
			String job_cert_url = "https://edu-portal.example/"+data.job_cert_img;
			bitmapUtils.display(job_cert, job_cert_url);
		}
		// Up to six album images fill two rows of three. Counts 1 to 3 use the first row and hide
		// the second row and v_album. Counts 4 and 5 show the second row and make the unused slots
		// INVISIBLE so the row keeps its spacing. Six or more show the first six. For example,
		// four photos put photos 0 to 2 in row one and photo 3 in iv_album4, with iv_album5 and
		// iv_album6 invisible.
		if(data.photo!=null){
			switch (data.photo.size()) {
			case 0:
				iv_album1.setVisibility(View.GONE);
				iv_album2.setVisibility(View.GONE);
				iv_album3.setVisibility(View.GONE);
				ll_album2.setVisibility(View.GONE);
				v_album.setVisibility(View.GONE);
				break;
			case 1:
				iv_album1.setVisibility(View.VISIBLE);
				String albumpath1="https://edu-portal.example/"+data.photo.get(0).img;
				bitmapUtils.display(iv_album1, albumpath1);
				iv_album2.setVisibility(View.INVISIBLE);
				iv_album3.setVisibility(View.INVISIBLE);
				ll_album2.setVisibility(View.GONE);
				v_album.setVisibility(View.GONE);
				break;
			case 2:
				iv_album2.setVisibility(View.VISIBLE);
				iv_album1.setVisibility(View.VISIBLE);
				String albumpath11="https://edu-portal.example/"+data.photo.get(0).img;
				bitmapUtils.display(iv_album1, albumpath11);
				String albumpath22="https://edu-portal.example/"+data.photo.get(1).img;
				bitmapUtils.display(iv_album2, albumpath22);
				iv_album3.setVisibility(View.INVISIBLE);
				ll_album2.setVisibility(View.GONE);
				v_album.setVisibility(View.GONE);
				break;
			case 3:
				iv_album1.setVisibility(View.VISIBLE);
				iv_album2.setVisibility(View.VISIBLE);
				iv_album3.setVisibility(View.VISIBLE);
				String albumpath111="https://edu-portal.example/"+data.photo.get(0).img;
				bitmapUtils.display(iv_album1, albumpath111);
				String albumpath112="https://edu-portal.example/"+data.photo.get(1).img;
				bitmapUtils.display(iv_album2, albumpath112);
				String albumpath113="https://edu-portal.example/"+data.photo.get(2).img;
				bitmapUtils.display(iv_album3, albumpath113);
				v_album.setVisibility(View.GONE);
				ll_album2.setVisibility(View.GONE);
				break;
			case 4:
				iv_album3.setVisibility(View.VISIBLE);
				iv_album2.setVisibility(View.VISIBLE);
				ll_album2.setVisibility(View.VISIBLE);
				String albumpath114="https://edu-portal.example/"+data.photo.get(0).img;
				bitmapUtils.display(iv_album1, albumpath114);
				String albumpath1141="https://edu-portal.example/"+data.photo.get(1).img;
				bitmapUtils.display(iv_album2, albumpath1141);
				String albumpath115="https://edu-portal.example/"+data.photo.get(2).img;
				bitmapUtils.display(iv_album3, albumpath115);
				String albumpath116="https://edu-portal.example/"+data.photo.get(3).img;
				bitmapUtils.display(iv_album4, albumpath116);
				v_album.setVisibility(View.VISIBLE);
				iv_album5.setVisibility(View.INVISIBLE);
				iv_album6.setVisibility(View.INVISIBLE);
				break;
			case 5:
				iv_album3.setVisibility(View.VISIBLE);
				iv_album2.setVisibility(View.VISIBLE);
				ll_album2.setVisibility(View.VISIBLE);
				v_album.setVisibility(View.VISIBLE);
				String albumpath111110="https://edu-portal.example/"+data.photo.get(0).img;
				bitmapUtils.display(iv_album1, albumpath111110);
				String albumpath111111="https://edu-portal.example/"+data.photo.get(1).img;
				bitmapUtils.display(iv_album2, albumpath111111);
				String albumpath111112="https://edu-portal.example/"+data.photo.get(2).img;
				bitmapUtils.display(iv_album3, albumpath111112);
				String albumpath111113="https://edu-portal.example/"+data.photo.get(3).img;
				bitmapUtils.display(iv_album4, albumpath111113);
				String albumpath111114="https://edu-portal.example/"+data.photo.get(4).img;
				bitmapUtils.display(iv_album5, albumpath111114);
				iv_album6.setVisibility(View.INVISIBLE);
				break;
			default:
				iv_album3.setVisibility(View.VISIBLE);
				iv_album2.setVisibility(View.VISIBLE);
				ll_album2.setVisibility(View.VISIBLE);
				v_album.setVisibility(View.VISIBLE);
				String albumpath1111="https://edu-portal.example/"+data.photo.get(0).img;
				bitmapUtils.display(iv_album1, albumpath1111);
				String albumpath1112="https://edu-portal.example/"+data.photo.get(1).img;
				bitmapUtils.display(iv_album2, albumpath1112);
				String albumpath1113="https://edu-portal.example/"+data.photo.get(2).img;
				bitmapUtils.display(iv_album3, albumpath1113);
				String albumpath1114="https://edu-portal.example/"+data.photo.get(3).img;
				bitmapUtils.display(iv_album4, albumpath1114);
				String albumpath1115="https://edu-portal.example/"+data.photo.get(4).img;
				bitmapUtils.display(iv_album5, albumpath1115);
				String albumpath1116="https://edu-portal.example/"+data.photo.get(5).img;
				bitmapUtils.display(iv_album6, albumpath1116);
				break;
			}	
		}else{
			iv_album1.setVisibility(View.GONE);
			iv_album2.setVisibility(View.GONE);
			iv_album3.setVisibility(View.GONE);
			ll_album2.setVisibility(View.GONE);
			v_album.setVisibility(View.GONE);
		}
		String teach_time = data.teach_total_time;
		if (TextUtils.isEmpty(teach_time)) {
			tv_class_number.setText("0个");
		} else {
			tv_class_number.setText(teach_time+"个");
		}

		// Only the first computer and the first English certificate are shown; a missing certs
		// record, an empty list or an empty level shows the unknown text.
		if(data.certs!=null){
			if(data.certs.computer!=null&&data.certs.computer.size()>0){
				String computer_level=data.certs.computer.get(0).cert_level;
				if(computer_level!=null&&!"".equals(computer_level)){
					tv_commputer.setText(computer_level+"级");
				}else{
					tv_commputer.setText("未知");
				}
			}else{
				tv_commputer.setText("未知");
			}
			if(data.certs.english!=null&&data.certs.english.size()>0){
				String english_level=data.certs.english.get(0).cert_level;
				if(english_level!=null&&!"".equals(english_level)){
					// Codes "1", "2" and "3" each have their own label; any other non-empty code
					// falls through to the fourth label.
					if(english_level.equals("1")){
						tv_english.setText("专业英语八级");
						
					}else if(english_level.equals("2")){
						tv_english.setText("专业英语四级");
					}else if(english_level.equals("3")){
						tv_english.setText("大学英语六级");
					}else{
						tv_english.setText("大学英语四级");
					}
				}else{
					tv_english.setText("未知");
				}
			}else{
				tv_english.setText("未知");
			}
		}else{
			tv_commputer.setText("未知");
			tv_english.setText("未知");
		}



		// Values other than 0 and 1 leave the button label as laid out, and the cart button's
		// click then does nothing.
		is_in_cart=Integer.valueOf(data.is_in_cart);
		if(is_in_cart==0){
			oprate_category.setText("添加");
		}else if(is_in_cart==1){
			oprate_category.setText("移除");
		}
	}



	/**
	 * Binds the content views from the activity's view tree; initContentData and the click setup
	 * write to these fields, so this must run first.
	 */
	private void initView() {
		lv_comment = (VerScollListView)findViewById(R.id.lv_comment);
		tv_moreComment = (TextView)findViewById(R.id.tv_moreComment);
		tv_teacherNum = (TextView)findViewById(R.id.tv_teacherNum);
		ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
		tv_invite = (TextView)findViewById(R.id.tv_invite);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_school = (TextView)findViewById(R.id.tv_school);
		tv_remark = (TextView)findViewById(R.id.tv_remark);
		tv_quickInvite = (TextView)findViewById(R.id.tv_quickInvite);
		oprate_category = (TextView)findViewById(R.id.oprate_category);
		gradeListView = (HorizontalListView)findViewById(R.id.teach_info_grade);
		courseListView = (HorizontalListView)findViewById(R.id.teach_info_course);
		ll_middle = (LinearLayout)findViewById(R.id.ll_middle);
		iv_album1 = (ImageView)findViewById(R.id.iv_album1);
		iv_album2 = (ImageView)findViewById(R.id.iv_album2);
		iv_album3 = (ImageView)findViewById(R.id.iv_album3);
		iv_album4 = (ImageView)findViewById(R.id.iv_album4);
		iv_album5 = (ImageView)findViewById(R.id.iv_album5);
		iv_album6 = (ImageView)findViewById(R.id.iv_album6);
		ll_album2 = (LinearLayout)findViewById(R.id.ll_album2);
		job_cert = (ImageView)findViewById(R.id.teach_jobcert);
		v_album =  findViewById(R.id.v_album);
		tv_teach_age = (TextView)findViewById(R.id.tv_teach_age);
		tv_student_number  = (TextView)findViewById(R.id.tv_student_number);
		tv_commputer = (TextView)findViewById(R.id.tv_commputer);
		tv_english = (TextView)findViewById(R.id.tv_english);
		lv_other = (VerScollListView)findViewById(R.id.lv_other);
		v_divider = findViewById(R.id.v_divider);
		tv_comment = (TextView)findViewById(R.id.tv_comment);
		commentNum = (TextView)findViewById(R.id.commentNum);
		rb_star = (RatingBar)findViewById(R.id.rb_star);
		cb_morning1 = (CheckBox)findViewById(R.id.morning1);
		cb_afternoon1 = (CheckBox)findViewById(R.id.afternoon1);
		cb_night1 = (CheckBox)findViewById(R.id.night1);
		cb_morning2 = (CheckBox)findViewById(R.id.morning2);
		cb_afternoon2 = (CheckBox)findViewById(R.id.afternoon2);
		cb_night2 = (CheckBox)findViewById(R.id.night2);
		cb_morning3 = (CheckBox)findViewById(R.id.morning3);
		cb_afternoon3 = (CheckBox)findViewById(R.id.afternoon3);
		cb_night3 = (CheckBox)findViewById(R.id.night3);
		cb_morning4 = (CheckBox)findViewById(R.id.morning4);
		cb_afternoon4 = (CheckBox)findViewById(R.id.afternoon4);
		cb_night4 = (CheckBox)findViewById(R.id.night4);
		cb_morning5 = (CheckBox)findViewById(R.id.morning5);
		cb_afternoon5 = (CheckBox)findViewById(R.id.afternoon5);
		cb_night5 = (CheckBox)findViewById(R.id.night5);
		cb_morning6 = (CheckBox)findViewById(R.id.morning6);
		cb_afternoon6= (CheckBox)findViewById(R.id.afternoon6);
		cb_night6 = (CheckBox)findViewById(R.id.night6);
		cb_morning7 = (CheckBox)findViewById(R.id.morning7);
		cb_afternoon7= (CheckBox)findViewById(R.id.afternoon7);
		cb_night7 = (CheckBox)findViewById(R.id.night7);
	}

	/**
	 * Loads the avatar from the host plus data.avatar, and sets the name, a gender icon and the
	 * birthday text. Any sex value other than the exact male string gets the female icon.
	 */
	public void initTopData() {
		NetWorkUtils.requestBitmap("https://edu-portal.example/"+data.avatar, civ_avatar);
		tv_name.setText(data.user_name);
		if ("男".equals(data.sex)) {
			iv_gender.setImageResource(R.drawable.nansheng);
		} else {
			iv_gender.setImageResource(R.drawable.nvsheng);
		}
		tv_age.setText(data.birthday);
	}

	private int size;
	private int flag;
	private String teacher_id;
	private String fromCategory;

	/**
	 * Uses iv_unspecific, which is bound only in actrueCreateSuccessView, so it relies on that
	 * method having run.
	 */
	private void initTopView() {
		iv_unspecific.setImageResource(R.drawable.chakanweizhi);
		civ_avatar = (CircleImageView)findViewById(R.id.civ_avatar);
		tv_name = (TextView)findViewById(R.id.tv_name);
		iv_gender = (ImageView)findViewById(R.id.iv_gender);
		tv_age = (TextView)findViewById(R.id.tv_age);
	}

	/**
	 * Each weekday's value sets that day's three boxes through initCheckBox.
	 */
	public void initContextView(GradeBean.TeachTime.Time time_data) {
		initCheckBox(time_data.monday,cb_morning1,cb_afternoon1,cb_night1);
		initCheckBox(time_data.tuesday,cb_morning2,cb_afternoon2,cb_night2);
		initCheckBox(time_data.wednesday,cb_morning3,cb_afternoon3,cb_night3);
		initCheckBox(time_data.thursday,cb_morning4,cb_afternoon4,cb_night4);
		initCheckBox(time_data.friday,cb_morning5,cb_afternoon5,cb_night5);
		initCheckBox(time_data.saturday,cb_morning6,cb_afternoon6,cb_night6);
		initCheckBox(time_data.sunday,cb_morning7,cb_afternoon7,cb_night7);
	}

	// time is a bit set: 1 = morning, 2 = afternoon, 4 = night
	public void initCheckBox(int time, CheckBox cb_morning,
			CheckBox cb_afternoon, CheckBox cb_night) {
		// Each value from 0 to 7 is spelled out; for example 6 = 2 + 4 checks afternoon and night.
		// A value outside 0 to 7 leaves all three boxes unchanged.
		if(0==time){
			cb_morning.setChecked(false);
			cb_afternoon.setChecked(false);
			cb_night.setChecked(false);
		}else if(1==time){
			cb_morning.setChecked(true);
			cb_afternoon.setChecked(false);
			cb_night.setChecked(false);
		}else if(2==time){
			cb_morning.setChecked(false);
			cb_afternoon.setChecked(true);
			cb_night.setChecked(false);
		}else if(4==time){
			cb_morning.setChecked(false);
			cb_afternoon.setChecked(false);
			cb_night.setChecked(true);
		}else if(3==time){
			cb_morning.setChecked(true);
			cb_afternoon.setChecked(true);
			cb_night.setChecked(false);
		}else if(5==time){
			cb_morning.setChecked(true);
			cb_afternoon.setChecked(false);
			cb_night.setChecked(true);
		}else if(6==time){
			cb_morning.setChecked(false);
			cb_afternoon.setChecked(true);
			cb_night.setChecked(true);
		}else if(7==time){
			cb_morning.setChecked(true);
			cb_afternoon.setChecked(true);
			cb_night.setChecked(true);
		}
	}

	/**
	 * Requests the teacher's weekly availability under the tag get_teach_time, sending the
	 * intent's teacher_id as user_id.
	 */
	public void getTeachTimeDatea() {
		String user_id=getIntent().getStringExtra("teacher_id");
		String url = "https://edu-portal.example/resource?f="
				+ "get_teach_time" + "&user_id=" + user_id;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String jsonString=response.toString();
						// The reply is parsed before its status is checked, but the parsed data is
						// used only on success.
						GradeBean.TeachTime myTeachertime=GsonUtils.
								jsonToBean(jsonString,GradeBean.TeachTime.class);
						try {
							if(StatusUtils.SUCCESS.equals(response.getString("status"))){

								time_data=myTeachertime.data;
								initContextView(time_data);
							}else if("1001".equals(response.getString("status"))){

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}}, 
					new Response.ErrorListener() {
			
						@Override
						public void onErrorResponse(VolleyError error) {
							UiUtils.showToast("网络错误，请重试");
						}
					});
		jsonObjectRequest.setTag("get_teach_time");
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
					      1,1.0f));
		App.getRequestQueen().add(jsonObjectRequest);
	}

	/**
	 * Sets the title, hides the text action on the right and shows the icon action ll_right
	 * instead, which opens the share and collect popup.
	 */
	private void initTitleBar() {
		((TextView)findViewById(R.id.tv_middle)).setText("教员详情");
		findViewById(R.id.tv_right).setVisibility(View.GONE);
		ll_right = findViewById(R.id.ll_right);
		ll_right.setVisibility(View.VISIBLE);
		iv_right = (ImageView)findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.diandian);

	}

	@Override
	public void onClick(View v) {
		// A user counts as logged in only when all three stored values are non-null; each guarded
		// case below opens LoginActivity otherwise.
		String userName = PrefUtils.getString(UiUtils.getContext(), "userName", null);
		String password = PrefUtils.getString(UiUtils.getContext(), "password", null);
		String user_type = PrefUtils.getString(UiUtils.getContext(), "user_type", null);
		switch (v.getId()) {
		case R.id.tv_moreComment:
			Intent intent = new Intent(this,MoreCommentActivity.class);
			// Passes data.user_id, so this needs the detail reply to have arrived.
			intent.putExtra("teacher_id", data.user_id);
			startActivity(intent);
			break;
		case R.id.oprate_category:
			if(userName!=null&&password!=null&&user_type!=null){

				// Adding is refused once TeacherListFragment reports 10 selected. Below that
				// limit, a teacher whose grades include the student's stored grade is added at
				// once; any other teacher is added only after SureToAddDialog is confirmed.
				if(is_in_cart==0){
					if(TeacherListFragment.getSelectNumber()<10){
						if(contins_Grade(data.grade_ids)){
							update_teacher_cart(data.user_id, "add");
						}else{
							new SureToAddDialog(this, new SureToAddDialog.OnConfirmListener() {
								
								@Override
								public void onConfirm() {
									update_teacher_cart(data.user_id, "add");
								}
							}).show();
						}
					}else{
						UiUtils.showToast("您添加的教员已经达到了10名，没办法继续添加啦");
					}	
				}else if(is_in_cart==1){
					// Removal needs no confirmation and no limit check.
					update_teacher_cart(data.user_id, "delete");
				}
			}else{
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		case R.id.tv_quickInvite:
			if(userName!=null&&password!=null&&user_type!=null){
				// ProfileJudge.judge gates both invites; when it fails, a dialog asking for the
				// profile is shown instead.
				if(ProfileJudge.judge()){
					if(is_work){
						// A single invite carries this teacher's id and grade ids, and the sound
						// plays right after the next screen is started.
						Intent inten_quickInvite = new Intent(UiUtils.getContext(), LaunchClassInformationActivity.class);
						inten_quickInvite.putExtra("category", "single");
						inten_quickInvite.putExtra("grade_id", data.grade_ids);
						inten_quickInvite.putExtra("user_id", data.user_id);
						startActivity(inten_quickInvite);
						playSound();
					}else{
						UiUtils.showToast("该教员不可约课");
					}
				}else{
					ProfileJudge.showSetProfileDialog(this);
				}
			}else{
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		case R.id.tv_teacherNum:
			if(userName!=null&&password!=null&&user_type!=null){
				Intent intent2 = new Intent(UiUtils.getContext(), SelectedTeacherActivity.class);
				startActivity(intent2);
			}else{
				startActivity(new Intent(this,LoginActivity.class));
			}

			break;
		case R.id.tv_invite:
			if(userName!=null&&password!=null&&user_type!=null){
				// A group invite needs at least one teacher in the selection, checked against
				// size.
				if(checkDataSize()){
					if(ProfileJudge.judge()){
						Intent inten_inviteNow = new Intent(UiUtils.getContext(), LaunchClassInformationActivity.class);
						inten_inviteNow.putExtra("category", "multi");
						startActivity(inten_inviteNow);
					}else{
						ProfileJudge.showSetProfileDialog(this);
					}
				}
			}else{
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		case R.id.tv_address:
			if(userName!=null&&password!=null&&user_type!=null){
				lookTeacherLocation();
			}else{
				startActivity(new Intent(this,LoginActivity.class));
			}	
			break;
		case R.id.iv_unspecific:
			if(userName!=null&&password!=null&&user_type!=null){
				lookTeacherLocation();
			}else{
				startActivity(new Intent(this,LoginActivity.class));
			}	
			break;
		case R.id.ll_right:
			// The popup is created once and reused. Its collect action checks the login values
			// read on the click that created it, not those of later clicks.
			if(shareAndCollectPopup==null){
				shareAndCollectPopup=new ShareAndCollectPopup(TeacherDetailInfoActivity.this,flag==2?false:true) {

					@Override
					public void share() {
						new ShareDialog(TeacherDetailInfoActivity.this,mTencent).show();

					}

					@Override
					public void collet() {
						if(userName!=null&&password!=null&&user_type!=null){
							collectPackageTeacher();
						}else{
							startActivity(new Intent(TeacherDetailInfoActivity.this,LoginActivity.class));
						}


					}
				};
			}
			shareAndCollectPopup.showPopup(findViewById(R.id.title));

			break;
		default:
			break;
		}

	}

	/**
	 * MediaPlayer.create returns a prepared player, so start can follow directly; with looping off
	 * the sound plays once.
	 */
	private void playSound() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer = MediaPlayer.create(this, R.raw.getteacher);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setLooping(false);
		mMediaPlayer.start();
	}
	/**
	 * Posts t_id to add_pocket using teacher_id, which getData took from the intent. The server's
	 * msg is shown whether the status is success or not.
	 */
	private void collectPackageTeacher(){
		HashMap<String, String> map=new HashMap<String, String>();

		map.put("t_id", teacher_id);
		NetWorkUtils.requestJsonObject(Request.Method.POST,
				"https://edu-portal.example/teach?f=add_pocket", 
				new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					if(StatusUtils.SUCCESS.equals(result.getString("status"))){
						UiUtils.showToast(result.getString("msg"));
					}else{
						UiUtils.showToast(result.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("请检查您的网络");
			}
		}, map,"collect",this,false);	
	}


	/**
	 * Returns a new TeacherCommentHolder for every position it is asked for; the rows come from
	 * the list given to the constructor.
	 */
	private class MyAdapter extends MyBaseAdapter<TeacherDetailInfo.Comment> {

		public MyAdapter(ArrayList<TeacherDetailInfo.Comment> data) {
			super(data);
		}

		@Override
		public BaseHolder<TeacherDetailInfo.Comment> getHolder(int position) {
			return new TeacherCommentHolder();
		}
	}

	/**
	 * Lists the names of other certificates; it reuses convertView when one is given and looks up
	 * the name view on every call.
	 */
	private class CertAdapter extends BaseAdapter {

		private ArrayList<TeacherDetailInfo.Other> otherList;

		public CertAdapter(ArrayList<TeacherDetailInfo.Other> otherList){
			this.otherList=otherList;
		}

		@Override
		public int getCount() {
			return otherList.size();
		}

		@Override
		public Object getItem(int position) {
			return otherList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=UiUtils.inflateView(R.layout.item_other_cert);
			}
			TextView tv_cert_name=(TextView) convertView.findViewById(R.id.tv_cert_name);
			tv_cert_name.setText(otherList.get(position).cert_name);
			return convertView;
		}
	}

	/**
	 * Returns false and shows a hint when size is below 1, for example right after the last
	 * selected teacher is removed.
	 */
	private boolean checkDataSize(){
		boolean flag=true;		
		if(size<1){
			UiUtils.showToast("请添加您要预约的教员");
			flag=false;
		}
		
			return flag;
		
	}
	
	/**
	 * Posts t_id and flag "add" or "delete". On success it flips is_in_cart and the button text
	 * and moves size by one. A non-success status, an unreadable reply or a network failure shows
	 * a failure hint and changes nothing.
	 */
	public void update_teacher_cart(String teacher_id,final String category){
		String url="https://edu-portal.example/teach?f=update_teacher_cart";
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("t_id", teacher_id);
		map.put("flag", category);
		NetWorkUtils.requestJsonObject(Request.Method.POST, url,
				new NetWorkUtils.OnJsonObjectFinishListener() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					if(result.getString("status").equals(StatusUtils.SUCCESS)){
						if(category.equals("add")){
							// Only for these two origins is the change copied into data and pushed
							// to the static lists: TeacherListFragment for "list", and both
							// SelectedTeacherActivity and TeacherListFragment for "add". For any
							// other origin only the local flag, label and count below change.
							if("list".equals(fromCategory)){
								TeacherDetailInfoActivity.this.data.is_in_cart="1";
								TeacherListFragment.updateList(data.user_id,TeacherDetailInfoActivity.this.data.is_in_cart,true);
							}else if("add".equals(fromCategory)){
								TeacherDetailInfoActivity.this.data.is_in_cart="1";
								SelectedTeacherActivity.updateList(data.user_id,TeacherDetailInfoActivity.this.data.is_in_cart,true);
								TeacherListFragment.updateList(data.user_id,TeacherDetailInfoActivity.this.data.is_in_cart,true);
							}
							
							is_in_cart=1;
							oprate_category.setText("移除");
							// The count is kept locally rather than re-read: with 3 in the
							// selection an add shows 4, and a later delete shows 3 again.
							size++;
							tv_teacherNum.setText(size+"名教员");
						}else if(category.equals("delete")){
							if("list".equals(fromCategory)){
								TeacherDetailInfoActivity.this.data.is_in_cart="0";
								TeacherListFragment.updateList(data.user_id,TeacherDetailInfoActivity.this.data.is_in_cart,false);
							}else if("add".equals(fromCategory)){
								TeacherDetailInfoActivity.this.data.is_in_cart="0";
								SelectedTeacherActivity.updateList(data.user_id,TeacherDetailInfoActivity.this.data.is_in_cart,false);
								TeacherListFragment.updateList(data.user_id,TeacherDetailInfoActivity.this.data.is_in_cart,false);
							}
							size--;
							tv_teacherNum.setText(size+"名教员");
							is_in_cart=0;
							oprate_category.setText("添加");
						}
					}else{
						UiUtils.showToast("操作失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UiUtils.showToast("操作失败");
				}			  
			}
			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("操作失败");
			}
		}, map,"update_teacher_cart",this,true);
	}


	/**
	 * The whole data record travels as an intent extra, which requires its type to be Serializable
	 * or Parcelable.
	 */
	private void lookTeacherLocation() {
		Intent intent = new Intent(this,TeacherLocationAcitivty.class);
		intent.putExtra("data",data);
		intent.putExtra("category", "single");
		startActivity(intent);

	}
	/**
	 * Logs msg and shows it with each comma turned into a line break, so "a,b" shows on two lines;
	 * a null msg shows nothing.
	 */
	public static final void showResultDialog(Context context, String msg,
			String title) {
		if (msg != null) {
			String rmsg = msg.replace(",", "\n");
			Log.d("Util", rmsg);

			new AlertDialog.Builder(context).setTitle(title).setMessage(rmsg)
			.setNegativeButton("知道了", null)
			.create().show();
		}
	}
	/**
	 * Hands every result to the Tencent SDK, which reports share outcomes to qqShareListener.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
	}
	/**
	 * Cancel and error are ignored; only a completed share with a non-empty response adds a
	 * coupon.
	 */
	IUiListener qqShareListener=new IUiListener() {

		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				showResultDialog(TeacherDetailInfoActivity.this, "返回为空", "失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			// A response that is an empty JSON object is treated the same as a null one.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				showResultDialog(TeacherDetailInfoActivity.this, "返回为空", "失败");
				return;
			}  
			// A successful share grants a coupon valid for two months
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
			Calendar c=Calendar.getInstance();
			// Calendar clamps the day when the target month is shorter, so a start on day 31 lands
			// on the last day of that month.
			c.add(Calendar.MONTH, 2);
			Date d=c.getTime();
			String date=df.format(d);
			
			// The date formatted above is passed as the coupon's expiry, along with the amount and
			// the other arguments AddCouponUtils takes.
			AddCouponUtils.addCoupon(TeacherDetailInfoActivity.this, "5元优惠券", "5", "1", date);

			doComplete((JSONObject)response);     
		}

		protected void doComplete(JSONObject values) {
		}
		@Override
		public void onError(UiError e) {
		}

	};
	// True if the stored grade id is among the teacher's comma-separated grade ids
	private boolean contins_Grade(String grade_id){
		// The parameter is the teacher's comma-separated list and grades_id is the student's
		// single stored grade. Whole pieces are compared, so stored "3" against "1,3,5" gives true
		// but against "13" gives false. An empty stored grade always gives false, which sends
		// every add through the confirmation dialog.
		String grades_id=PrefUtils.getString(this, "grade_id", "");
		if(!TextUtils.isEmpty(grades_id)){
			String [] strs=grade_id.split(",");
			List<String> arrayList=new ArrayList<String>(Arrays.asList(strs));
			for(int si=0;si<arrayList.size();si++){
				if(grades_id.equals(arrayList.get(si))){
					return true;
				}
			}
		}
		return false;	
	}

}
