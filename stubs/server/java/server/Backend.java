// Part of the stand-in for the app's backend server, which is outside this project (see Server.java).
package server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.Model.Address;
import server.Model.Belongs;
import server.Model.Catalog;
import server.Model.Cert;
import server.Model.Comment;
import server.Model.Coupon;
import server.Model.Course;
import server.Model.Grade;
import server.Model.Message;
import server.Model.Order;
import server.Model.Photo;
import server.Model.User;
import server.Model.Withdrawal;

/**
 * Part of the test stand-in for the app's backend: the actions (user?f=, resource?f=, teach?f=,
 * profile?f=). Every answer is computed from what earlier requests stored. Not thread-safe by
 * itself: Server calls it under a lock.
 */
final class Backend {

    static final String COOKIE_NAME = "PHPSESSID";
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    private static final String[] BANKS = {"中国银行", "建设银行", "农业银行", "工商银行", "中国邮政", "民生银行", "兴业银行",
            "光大银行", "北京银行", "招商银行"};

    final Catalog catalog;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    /** Uploaded files by relative path; a social avatar is kept as the address it came from. */
    final Map<String, Forms.Upload> files = new HashMap<>();
    final Map<String, String> remoteFiles = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // the request being answered
    private Map<String, String> params;
    private Map<String, Forms.Upload> uploads;
    private User me;
    String newCookie;

    Backend(JsonObject data) {
        catalog = new Catalog(data);
        for (JsonElement e : data.getAsJsonArray("teachers")) {
            JsonObject t = e.getAsJsonObject();
            User u = newUser("2", str(t, "mobile"), str(t, "password"));
            u.name = str(t, "user_name");
            u.sex = str(t, "sex");
            u.birthday = str(t, "birthday");
            u.college = str(t, "college");
            u.major = str(t, "major");
            u.motto = str(t, "motto");
            u.teachAge = str(t, "teach_age");
            u.nativePlace = str(t, "ntive_place");
            u.province = str(t, "province");
            u.city = str(t, "city");
            u.cityId = catalog.cityCode(u.city);
            u.district = str(t, "district");
            u.address = str(t, "address");
            u.detailAddr = str(t, "detail_addr");
            u.lat = str(t, "lat");
            u.lng = str(t, "lng");
            u.isCertificate = "1";
            u.trueName = u.name;
            for (JsonElement c : t.getAsJsonArray("courses")) {
                u.courses.add(c.getAsInt());
            }
            JsonArray week = t.getAsJsonArray("week");
            for (int i = 0; i < 7; i++) {
                u.week[i] = week.get(i).getAsInt();
            }
        }
        for (JsonElement e : data.getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            User u = newUser("1", str(s, "mobile"), str(s, "password"));
            u.name = str(s, "user_name");
            u.sex = str(s, "sex");
            u.birthday = str(s, "birthday");
            u.gradeIds = str(s, "grade_ids");
            JsonObject a = s.getAsJsonObject("address");
            Address addr = new Address();
            addr.id = next("address");
            addr.province = str(a, "province");
            addr.city = str(a, "city");
            addr.area = str(a, "area");
            addr.name = addr.province + addr.city + addr.area;
            addr.detail = str(a, "detail");
            addr.isDefault = true;
            u.addresses.add(addr);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---------------------------------------------------------------- dispatch

    /** Answers one action; the reply is a JSON object (a Map) or an HTML page (a String). */
    Object handle(String controller, String action, Map<String, String> params, Map<String, Forms.Upload> uploads,
                  String sessionId) {
        this.params = params;
        this.uploads = uploads;
        this.newCookie = null;
        Integer uid = sessionId == null ? null : sessions.get(sessionId);
        this.me = uid == null ? null : users.get(uid);
        switch (controller + "/" + action.toLowerCase()) {
            case "user/send_code": return sendCode();
            case "user/check_code": return checkCode();
            case "user/add_user": return addUser();
            case "user/login": return login();
            case "user/reset_pwd": return resetPwd();
            case "user/social_user_login_new": return socialLogin();
            case "user/logout": return logout(sessionId);
            case "resource/get_userinfo": return socialRegister();
            case "profile/update_mobile": return updateMobile();
            case "profile/update_password": return updatePassword();
            case "profile/update_addr": return updateAddr();
            case "profile/update_info": return updateInfo();
            case "profile/update_identity": return updateIdentity();
            case "profile/update_photo": return updatePhoto();
            case "profile/delete_photo": return deletePhoto();
            case "profile/update_cert": return updateCert();
            case "profile/update_card": return updateCard();
            case "profile/update_sys_set": return updateSysSet();
            case "profile/update_teach_time": return updateTeachTime();
            case "profile/update_teach_course": return deleteTeacherCourse();
            case "resource/get_myprofile": return me == null ? needLogin() : ok(profile(me));
            case "resource/get_gradename": return gradeName();
            case "resource/get_mycategory": return categories();
            case "resource/get_mygrade": return grades();
            case "resource/get_mycourse": return courses();
            case "resource/get_version": return ok(catalog.root.get("version"));
            case "resource/get_nearest_teacher": return nearestTeachers();
            case "resource/get_teacher_list": return teacherList();
            case "resource/get_teacher_detail": return teacherDetail();
            case "resource/get_teacher_cart": return teacherCart();
            case "resource/get_teacher_grade_course": return teacherGradeCourse();
            case "resource/get_teach_time": return teachTime();
            case "resource/get_teacher_courses": return teacherCourses();
            case "resource/set_teacher_courses": return setTeacherCourse();
            case "resource/get_all_comments": return allComments();
            case "resource/get_myteach": return lessons(true);
            case "resource/get_my_teach_list": return lessons(false);
            case "resource/get_my_teach_detail": return lessonDetail();
            case "resource/get_mycoupon": return myCoupons();
            case "resource/get_mycomment": return myComments();
            case "resource/get_mypocket": return myPocket();
            case "resource/get_myaddress": return myAddresses();
            case "resource/get_teach_request": return teachRequests();
            case "resource/get_request_detail": return requestDetail();
            case "resource/get_teach_response": return teachResponses();
            case "resource/get_teach_detail_by_id": return invitationDetail();
            case "resource/get_teach_pay_status": return payStatus();
            case "resource/get_mycert": return me == null ? needLogin() : ok(certs(me));
            case "resource/get_mycard": return myCard();
            case "resource/get_sys_msg": return systemMessages();
            case "resource/get_aboutus": return html("关于我们", catalog.page("aboutus"));
            case "resource/get_register_agreement": return html("用户协议", catalog.page("register_agreement"));
            case "resource/get_download": return html("下载", catalog.page("download"));
            case "teach/calc_amount_by_grade": return calcAmount();
            case "teach/near_teach_add": return createOrder("near");
            case "teach/create_teach_order": return createOrder(p("t_id").isEmpty() ? "multi" : "single");
            case "teach/delete_teach": return deleteOrder();
            case "teach/response_teach": return respondOrder();
            case "teach/response_teach_belongs": return respondBelongs();
            case "teach/add_teach_belongs": return addBelongs();
            case "teach/check_before_pay": return checkBeforePay();
            case "teach/add_coupon": return addCoupon();
            case "teach/delete_coupon": return deleteCoupon();
            case "teach/add_comment": return addComment();
            case "teach/add_pocket": return addPocket();
            case "teach/update_teacher_cart": return updateCart();
            case "teach/qxorder": return askCancel();
            case "teach/seedetail": return seeDetail();
            case "teach/teachqr": return confirmCancel();
            case "teach/postmoney": return myMoney();
            case "teach/postbank": return withdraw();
            case "teach/postdetail": return withdrawals();
            default: return reply("9999", "未知的请求: " + controller + "?f=" + action, null);
        }
    }

    // ---------------------------------------------------------------- helpers

    private String p(String key) {
        String v = params.get(key);
        return v == null || "null".equals(v) ? "" : v.trim();
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double toDouble(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> reply(String status, String msg, Object data) {
        Map<String, Object> m = obj("status", status, "msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return reply("1000", "成功", data);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return reply("1000", msg, data);
    }

    private static Map<String, Object> fail(String msg) {
        return reply("1001", msg, null);
    }

    private static Map<String, Object> needLogin() {
        return reply("3333", "请先登录", null);
    }

    /** One page of a list (limit, p from 1); an empty page answers 1008. */
    private Map<String, Object> page(List<?> all, String pageKey) {
        int limit = Math.max(1, toInt(p("limit"), 10));
        int page = Math.max(1, toInt(p(pageKey), 1));
        int from = Math.min(all.size(), (page - 1) * limit);
        List<Object> rows = new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
        return rows.isEmpty() ? reply("1008", "没有更多数据了", rows) : ok(rows);
    }

    private int next(String kind) {
        Integer n = sequences.get(kind);
        n = n == null ? 1 : n + 1;
        sequences.put(kind, n);
        return n;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private User newUser(String type, String mobile, String password) {
        User u = new User();
        u.id = next("user");
        u.type = type;
        u.mobile = mobile;
        u.password = password;
        u.createAt = now();
        users.put(u.id, u);
        notify(u, "1", "欢迎加入家教平台！", null);
        return u;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private User teacher(String id) {
        User u = users.get(toInt(id, -1));
        return u != null && u.isTeacher() ? u : null;
    }

    private void notify(User to, String type, String content, Order order) {
        Message m = new Message();
        m.id = next("message");
        m.type = type;
        m.content = content;
        m.createAt = now();
        if (order != null) {
            m.sn = "2".equals(type) ? order.sn : "";
            m.orderId = order.id;
        }
        to.messages.add(0, m);
    }

    private void startSession(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        sessions.put(sb.toString(), u.id);
        newCookie = COOKIE_NAME + "=" + sb + "; path=/";
    }

    private static boolean validMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    private static boolean validPassword(String password) {
        return password.matches("[a-zA-Z0-9]{6,20}");
    }

    /** Uses and forgets the SMS code sent to this mobile; false when it does not match. */
    private boolean takeCode(String mobile, String code) {
        String sent = codes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    /** Keeps an upload and returns its relative path, e.g. upload/avatar/3_2.jpg. */
    private String store(String folder, int ownerId, Forms.Upload upload) {
        String name = upload.fileName == null ? "" : upload.fileName.toLowerCase();
        String ext = name.endsWith(".png") ? ".png" : ".jpg";
        String path = "upload/" + folder + "/" + ownerId + "_" + next("file") + ext;
        files.put(path, upload);
        return path;
    }

    private static String age(String birthday) {
        String[] parts = birthday.split("-");
        int year = toInt(parts[0], 0);
        if (year <= 0) {
            return "0";
        }
        return String.valueOf(Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - year));
    }

    private static String normalizeDate(String date) {
        String[] d = date.split("-");
        if (d.length != 3) {
            return date;
        }
        return String.format("%04d-%02d-%02d", toInt(d[0], 0), toInt(d[1], 0), toInt(d[2], 0));
    }

    private static String normalizeTime(String time) {
        String[] t = time.split(":");
        return String.format("%02d:%02d:00", toInt(t[0], 0), t.length > 1 ? toInt(t[1], 0) : 0);
    }

    private static String yuan(long cents) {
        return String.format("%.2f", cents / 100.0);
    }

    // ---------------------------------------------------------------- derived teacher figures

    private String displayName(User t) {
        if (!t.isTeacher() || !"0".equals(t.isShowName) || t.name.isEmpty()) {
            return t.name;
        }
        return t.name.substring(0, 1) + "老师";
    }

    private List<Order> lessonsOf(User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.paid && !o.deleted && (o.studentId == u.id || o.teacherId == u.id)) {
                list.add(o);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private int hoursTaught(User t) {
        int hours = 0;
        for (Order o : orders.values()) {
            if (o.paid && o.teacherId == t.id && !"3".equals(o.isDel)) {
                hours += o.howLong;
                for (Belongs b : o.belongs) {
                    hours += b.paid && b.responded ? b.howLong : 0;
                }
            }
        }
        return hours;
    }

    private int studentCount(User t) {
        java.util.Set<Integer> students = new java.util.HashSet<>();
        for (Order o : orders.values()) {
            if (o.paid && o.teacherId == t.id) {
                students.add(o.studentId);
            }
        }
        return students.size();
    }

    private List<Comment> commentsOf(User t) {
        List<Comment> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).teacherId == t.id) {
                list.add(comments.get(i));
            }
        }
        return list;
    }

    private String avgStar(User t) {
        List<Comment> list = commentsOf(t);
        if (list.isEmpty()) {
            return "0";
        }
        double sum = 0;
        for (Comment c : list) {
            sum += toDouble(c.star, 0);
        }
        return String.format("%.1f", sum / list.size());
    }

    private String courseIds(User t) {
        StringBuilder sb = new StringBuilder();
        for (Integer c : t.courses) {
            sb.append(sb.length() == 0 ? "" : ",").append(c);
        }
        return sb.toString();
    }

    private List<Grade> gradesOf(User t) {
        List<Grade> list = new ArrayList<>();
        for (Integer c : t.courses) {
            Grade g = catalog.grades.get(catalog.courses.get(c).gradeId);
            if (!list.contains(g)) {
                list.add(g);
            }
        }
        return list;
    }

    private String gradeIds(User u) {
        if (!u.isTeacher()) {
            return u.gradeIds;
        }
        StringBuilder sb = new StringBuilder();
        for (Grade g : gradesOf(u)) {
            sb.append(sb.length() == 0 ? "" : ",").append(g.id);
        }
        return sb.toString();
    }

    private boolean located(User t) {
        return !Double.isNaN(toDouble(t.lat, Double.NaN)) && !Double.isNaN(toDouble(t.lng, Double.NaN));
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Place filter: a name ("北京市", "北京") or a city code ("131"). */
    private static boolean samePlace(String wanted, String name, String code) {
        if (wanted.isEmpty()) {
            return true;
        }
        if (wanted.equals(code)) {
            return true;
        }
        String a = wanted.replaceAll("[省市区县]$", "");
        String b = name.replaceAll("[省市区县]$", "");
        return !a.isEmpty() && a.equals(b);
    }

    // ---------------------------------------------------------------- rows

    private Map<String, Object> teacherRow(User t) {
        return obj("user_id", String.valueOf(t.id), "login_name", t.mobile, "mobile", t.mobile,
                "user_name", displayName(t), "birthday", t.birthday, "sex", t.sex, "avatar", t.avatar,
                "grade_ids", gradeIds(t), "course_ids", courseIds(t), "motto", t.motto, "college", t.college,
                "major", t.major, "address", t.address, "detail_addr", t.detailAddr, "lat", t.lat, "lng", t.lng,
                "user_type", t.type, "is_work", t.isWork, "is_search", t.isSearch, "is_show_name", t.isShowName,
                "user_status", "1", "create_at", t.createAt, "teach_time", String.valueOf(hoursTaught(t)),
                "teach_total_time", String.valueOf(hoursTaught(t)), "avg_star", avgStar(t),
                "is_in_cart", me != null && me.cart.contains(t.id) ? "1" : "0");
    }

    private Map<String, Object> profile(User u) {
        Address def = defaultAddress(u);
        String province = u.isTeacher() || def == null ? u.province : def.province;
        String city = u.isTeacher() || def == null ? u.city : def.city;
        String district = u.isTeacher() || def == null ? u.district : def.area;
        String cityId = u.isTeacher() || def == null ? u.cityId : catalog.cityCode(def.city);
        List<Object> photos = new ArrayList<>();
        for (Photo ph : u.photos) {
            photos.add(obj("id", String.valueOf(ph.id), "img", ph.img));
        }
        List<Object> grades = new ArrayList<>();
        List<Object> courses = new ArrayList<>();
        if (u.isTeacher()) {
            for (Grade g : gradesOf(u)) {
                grades.add(obj("grade_id", String.valueOf(g.id), "grade_name", g.name, "teach_fee", g.fee));
            }
            for (Integer c : u.courses) {
                courses.add(obj("course_id", String.valueOf(c), "course_name", catalog.courses.get(c).name));
            }
        } else if (catalog.grades.containsKey(toInt(u.gradeIds, -1))) {
            Grade g = catalog.grades.get(toInt(u.gradeIds, -1));
            grades.add(obj("grade_id", String.valueOf(g.id), "grade_name", g.name, "teach_fee", g.fee));
        }
        return obj("user_id", String.valueOf(u.id), "user_name", u.name, "user_type", u.type, "sex", u.sex,
                "avatar", u.avatar, "mobile", u.mobile, "login_name", u.mobile, "birthday", u.birthday,
                "stu_age", age(u.birthday), "grade_ids", gradeIds(u), "course_ids", courseIds(u),
                "province", province, "city", city, "city_id", cityId, "district", district,
                "address", def == null ? u.address : def.name, "detail_addr", def == null ? u.detailAddr : def.detail,
                "default_address", def == null ? u.address + u.detailAddr : def.name + def.detail,
                "user_star", avgStar(u), "is_work", u.isWork, "is_certificate", u.isCertificate,
                "teach_age", u.teachAge, "college", u.college, "major", u.major, "remark", u.remark,
                "teach_total_time", String.valueOf(u.isTeacher() ? hoursTaught(u) : 0), "is_search", u.isSearch,
                "user_status", "1", "create_at", u.createAt, "is_show_name", u.isShowName, "motto", u.motto,
                "ntive_place", u.nativePlace, "lng", u.lng, "lat", u.lat,
                "stu_cnt", String.valueOf(u.isTeacher() ? studentCount(u) : 0),
                "photo", photos, "grades", grades, "courses", courses);
    }

    private Map<String, Object> certs(User u) {
        List<Object> computer = new ArrayList<>();
        List<Object> english = new ArrayList<>();
        List<Object> other = new ArrayList<>();
        for (Cert c : u.certs) {
            Map<String, Object> row = obj("id", String.valueOf(c.id), "cert_type", c.type, "cert_level", c.level,
                    "cert_name", c.name, "user_id", String.valueOf(u.id));
            ("1".equals(c.type) ? computer : "2".equals(c.type) ? english : other).add(row);
        }
        return obj("computer", computer, "english", english, "other", other);
    }

    private Map<String, Object> commentRow(Comment c) {
        User s = users.get(c.studentId);
        return obj("avatar", s.avatar, "content", c.content, "create_at", c.createAt, "star", c.star,
                "user_name", s.name);
    }

    private String gradeName(int id) {
        Grade g = catalog.grades.get(id);
        return g == null ? "" : g.name;
    }

    private String courseName(int id) {
        Course c = catalog.courses.get(id);
        return c == null ? "" : c.name;
    }

    private int lessonNumber(Order o) {
        int n = 0;
        for (Order x : orders.values()) {
            if (x.paid && !x.deleted && x.studentId == o.studentId && x.teacherId == o.teacherId && x.id <= o.id) {
                n++;
            }
        }
        return Math.max(n, 1);
    }

    private String teachStatus(Order o) {
        if ("3".equals(o.isDel) || o.deleted) {
            return "3";
        }
        return o.paid ? "2" : o.invited.containsValue(1) ? "1" : "0";
    }

    private Map<String, Object> lessonRow(Order o) {
        return obj("teach_id", String.valueOf(o.id), "sn", o.sn, "grade_name", gradeName(o.gradeId),
                "course_name", courseName(o.courseId), "teach_count", String.valueOf(lessonNumber(o)),
                "teach_date", o.date, "teach_time", o.time, "how_long", String.valueOf(o.howLong), "is_del", o.isDel);
    }

    private void putStudent(Map<String, Object> m, User s) {
        m.put("user_name", s.name);
        m.put("avatar", s.avatar);
        m.put("sex", s.sex);
        m.put("birthday", s.birthday);
        m.put("stu_age", age(s.birthday));
        m.put("mobile", s.mobile);
    }

    private void putTeacher(Map<String, Object> m, User t) {
        m.put("user_name", t == null ? "" : displayName(t));
        m.put("avatar", t == null ? "" : t.avatar);
        m.put("sex", t == null ? "" : t.sex);
        m.put("birthday", t == null ? "" : t.birthday);
        m.put("mobile", t == null ? "" : t.mobile);
        m.put("college", t == null ? "" : t.college);
        m.put("avg_star", t == null ? "0" : avgStar(t));
        m.put("user_star", t == null ? "0" : avgStar(t));
        m.put("teach_total_time", t == null ? "0" : String.valueOf(hoursTaught(t)));
    }

    // ---------------------------------------------------------------- user?f=

    private Object sendCode() {
        String mobile = p("mobile");
        String action = p("action");
        if (!validMobile(mobile)) {
            return fail("请输入正确的手机号码");
        }
        boolean exists = userByMobile(mobile) != null;
        if ("register".equals(action) && exists) {
            return reply("1009", "该号码已存在", null);
        }
        if ("resetpwd".equals(action) && !exists) {
            return reply("1007", "手机号码不存在", null);
        }
        int length = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(random.nextInt(10));
        }
        codes.put(mobile, code.toString());
        // The code is only printed and kept in codes. The reply's message says a code was sent,
        // but this stub sends no text message to the phone.
        System.out.println("[sms] code for " + mobile + ": " + code);
        return ok("验证码已发送", null);
    }

    private Object checkCode() {
        String sent = codes.get(p("mobile"));
        return sent != null && sent.equals(p("code")) ? ok("验证成功", null) : fail("验证码错误");
    }

    private Object addUser() {
        String mobile = p("mobile");
        String password = p("password");
        String type = p("user_type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return fail("请选择用户类型");
        }
        if (!validPassword(password)) {
            return fail("密码为6-20位字母或数字");
        }
        if (!password.equals(p("repasswd"))) {
            return fail("两次输入的密码不一致");
        }
        if (userByMobile(mobile) != null) {
            return reply("1009", "该号码已存在", null);
        }
        if (!takeCode(mobile, p("code"))) {
            return fail("验证码错误");
        }
        newUser(type, mobile, password);
        return ok("注册成功", null);
    }

    private Map<String, Object> loginData(User u) {
        return obj("user", obj("user_id", String.valueOf(u.id), "user_name", u.name, "user_type", u.type,
                "avatar", u.avatar, "mobile", u.mobile, "is_certificate", u.isCertificate));
    }

    private Object login() {
        User u = userByMobile(p("mobile"));
        if (u == null) {
            return fail("该用户未注册");
        }
        if (u.password.isEmpty() || !u.password.equals(p("password"))) {
            return fail("密码错误");
        }
        u.deviceId = p("device_id");
        startSession(u);
        return ok("登录成功", loginData(u));
    }

    private Object resetPwd() {
        String mobile = p("mobile");
        User u = userByMobile(mobile);
        if (u == null) {
            return reply("1007", "手机号码不存在", null);
        }
        if (!validPassword(p("password"))) {
            return fail("密码为6-20位字母或数字");
        }
        if (!p("password").equals(p("repasswd"))) {
            return fail("两次输入的密码不一致");
        }
        if (!takeCode(mobile, p("code"))) {
            return fail("验证码错误");
        }
        u.password = p("password");
        return ok("密码重置成功", null);
    }

    private User userByOpenid(String openid) {
        for (User u : users.values()) {
            if (!openid.isEmpty() && openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    private Object socialLogin() {
        User u = userByOpenid(p("openid"));
        if (u == null) {
            return fail("该用户未注册");
        }
        startSession(u);
        return ok("登录成功", loginData(u));
    }

    private Object socialRegister() {
        String openid = p("openid");
        String type = p("user_type");
        if (openid.isEmpty() || (!"1".equals(type) && !"2".equals(type))) {
            return reply("9999", "参数错误", null);
        }
        if (userByOpenid(openid) != null) {
            return fail("已经注册");
        }
        User u = newUser(type, "", "");
        u.openid = openid;
        u.name = p("user_name");
        u.sex = p("sex");
        u.birthday = p("birthday");
        if (p("avatar").startsWith("http")) { // kept as a relative path that redirects to the picture
            u.avatar = "upload/avatar/" + u.id + "_" + next("file") + ".jpg";
            remoteFiles.put(u.avatar, p("avatar"));
        }
        startSession(u);
        return ok("注册成功", loginData(u));
    }

    private Object logout(String sessionId) {
        if (sessionId != null) {
            sessions.remove(sessionId);
        }
        return ok("退出成功", null);
    }

    // ---------------------------------------------------------------- profile?f=

    private Object updateMobile() {
        if (me == null) {
            return needLogin();
        }
        String mobile = p("mobile");
        if (!validMobile(mobile)) {
            return fail("请输入正确的手机号码");
        }
        User owner = userByMobile(mobile);
        if (owner != null && owner != me) {
            return reply("1009", "该号码已存在", null);
        }
        if (!takeCode(mobile, p("code"))) {
            return fail("验证码错误");
        }
        me.mobile = mobile;
        return ok("手机号码绑定成功", obj("password", me.password.isEmpty() ? 0 : 1));
    }

    private Object updatePassword() {
        if (me == null) {
            return needLogin();
        }
        if (!p("mobile").equals(me.mobile)) {
            return fail("手机号码不正确");
        }
        if (!validPassword(p("password"))) {
            return fail("密码为6-20位字母或数字");
        }
        me.password = p("password");
        return ok("密码设置成功", null);
    }

    private Address defaultAddress(User u) {
        for (Address a : u.addresses) {
            if (a.isDefault) {
                return a;
            }
        }
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    private Address address(User u, String id) {
        for (Address a : u.addresses) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Object updateAddr() {
        if (me == null) {
            return needLogin();
        }
        String flag = p("flag");
        Address a = address(me, p("addr_id"));
        if ("default".equals(flag) || "delete".equals(flag)) {
            if (a == null) {
                return fail("地址不存在");
            }
            if ("delete".equals(flag)) {
                me.addresses.remove(a);
                if (a.isDefault && !me.addresses.isEmpty()) {
                    me.addresses.get(0).isDefault = true;
                }
                return ok("删除成功", null);
            }
            for (Address x : me.addresses) {
                x.isDefault = x == a;
            }
            return ok("设置默认成功", null);
        }
        if (!"update".equals(flag)) {
            return reply("9999", "参数错误", null);
        }
        if (p("addr_name").isEmpty() || p("addr_detail_name").isEmpty()) {
            return fail("请填写完整的地址");
        }
        boolean adding = a == null;
        if (adding) {
            a = new Address();
            a.id = next("address");
            a.isDefault = me.addresses.isEmpty();
            me.addresses.add(a);
        }
        a.name = p("addr_name");
        a.detail = p("addr_detail_name");
        a.province = p("province").isEmpty() ? a.province : p("province");
        a.city = p("city").isEmpty() ? a.city : p("city");
        a.area = p("area").isEmpty() ? a.area : p("area");
        return ok(adding ? "添加成功" : "更新成功", null);
    }

    private Object updateInfo() {
        if (me == null) {
            return needLogin();
        }
        if (!p("sex").isEmpty() && !"男".equals(p("sex")) && !"女".equals(p("sex"))) {
            return fail("性别不正确");
        }
        if (!p("g_ids").isEmpty() && !me.isTeacher() && !catalog.grades.containsKey(toInt(p("g_ids"), -1))) {
            return fail("年级不存在");
        }
        if (params.containsKey("name")) {
            me.name = p("name");
        }
        if (!p("sex").isEmpty()) {
            me.sex = p("sex");
        }
        if (!p("birth").isEmpty()) {
            me.birthday = p("birth");
        }
        if (!p("g_ids").isEmpty() && !me.isTeacher()) {
            me.gradeIds = String.valueOf(toInt(p("g_ids"), 0));
        }
        String[][] fields = {{"motto", "motto"}, {"college", "college"}, {"major", "major"}, {"remark", "remark"},
                {"ntive_place", "nativePlace"}, {"teach_age", "teachAge"}, {"province", "province"},
                {"city", "city"}, {"district", "district"}, {"address", "address"}, {"detail_addr", "detailAddr"},
                {"lat", "lat"}, {"lng", "lng"}};
        for (String[] f : fields) {
            if (params.containsKey(f[0])) {
                try {
                    User.class.getDeclaredField(f[1]).set(me, p(f[0]));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (params.containsKey("city")) {
            me.cityId = catalog.cityCode(me.city);
        }
        Forms.Upload avatar = uploads.get("avatar");
        if (avatar != null) {
            me.avatar = store("avatar", me.id, avatar);
        }
        return ok("更新成功", obj("avatar", me.avatar));
    }

    private Object updateIdentity() {
        if (me == null) {
            return needLogin();
        }
        if (!me.isTeacher()) {
            return fail("只有教员需要认证");
        }
        if (p("true_name").isEmpty()) {
            return fail("请填写真实姓名");
        }
        Forms.Upload job = uploads.get("job_cert");
        if (job == null) {
            return fail("请上传教师资格证照片");
        }
        me.trueName = p("true_name");
        me.jobCertImg = store("cert", me.id, job);
        Forms.Upload other = uploads.get("other_cert");
        if (other != null) {
            me.otherCertImg = store("cert", me.id, other);
        }
        me.isCertificate = "2";
        return ok("提交认证成功", null);
    }

    private Object updatePhoto() {
        if (me == null) {
            return needLogin();
        }
        if (uploads.isEmpty()) {
            return fail("请选择照片");
        }
        List<Object> added = new ArrayList<>();
        for (Forms.Upload up : uploads.values()) {
            Photo ph = new Photo();
            ph.id = next("photo");
            ph.img = store("album", me.id, up);
            me.photos.add(ph);
            added.add(obj("id", String.valueOf(ph.id), "img", ph.img));
        }
        return ok("上传成功", added);
    }

    private Object deletePhoto() {
        if (me == null) {
            return needLogin();
        }
        String id = p("photo_id").isEmpty() ? p("id") : p("photo_id");
        for (Photo ph : me.photos) {
            if (String.valueOf(ph.id).equals(id)) {
                me.photos.remove(ph);
                files.remove(ph.img);
                return ok("删除成功", null);
            }
        }
        return fail("照片不存在");
    }

    private Object updateCert() {
        if (me == null) {
            return needLogin();
        }
        String type = p("cert_type");
        if ("1".equals(type) || "2".equals(type)) {
            int level = toInt(p("cert_level"), 0);
            if (level < 1 || level > 4) {
                return fail("等级不正确");
            }
            Cert c = null;
            for (Cert x : me.certs) {
                c = type.equals(x.type) ? x : c;
            }
            if (c == null) {
                c = new Cert();
                c.id = next("cert");
                c.type = type;
                me.certs.add(c);
            }
            c.level = String.valueOf(level);
            String[] english = {"专业英语八级", "专业英语四级", "大学英语六级", "大学英语四级"};
            c.name = "1".equals(type) ? "计算机" + level + "级" : english[level - 1];
            return ok("更新成功", null);
        }
        if (!"9".equals(type)) {
            return reply("9999", "参数错误", null);
        }
        String flag = p("flag");
        if ("add".equals(flag)) {
            if (p("cert_names").isEmpty()) {
                return fail("请填写证书名称");
            }
            Cert c = new Cert();
            c.id = next("cert");
            c.type = "9";
            c.name = p("cert_names");
            me.certs.add(c);
            return ok("添加成功", null);
        }
        if ("delete".equals(flag)) {
            for (Cert c : me.certs) {
                if ("9".equals(c.type) && String.valueOf(c.id).equals(p("cert_id"))) {
                    me.certs.remove(c);
                    return ok("删除成功", null);
                }
            }
            return fail("证书不存在");
        }
        if ("update".equals(flag)) {
            for (String item : p("cert_list").split("\\|")) {
                int dash = item.indexOf('-');
                if (dash < 0) {
                    continue;
                }
                for (Cert c : me.certs) {
                    if ("9".equals(c.type) && String.valueOf(c.id).equals(item.substring(0, dash))) {
                        c.name = item.substring(dash + 1);
                    }
                }
            }
            return ok("更新成功", null);
        }
        return reply("9999", "参数错误", null);
    }

    private Object myCard() {
        if (me == null) {
            return needLogin();
        }
        List<Object> rows = new ArrayList<>();
        if (!me.bank.isEmpty()) {
            rows.add(obj("id", String.valueOf(me.id), "user_id", String.valueOf(me.id), "card_no", me.cardNo,
                    "bank", me.bank, "is_default", "1"));
        }
        return ok(rows);
    }

    private Object updateCard() {
        if (me == null) {
            return needLogin();
        }
        String cardNo = p("card_no").replace(" ", "");
        if (!cardNo.matches("\\d{16,19}")) {
            return reply("1005", "请输入正确的银行卡号", null);
        }
        boolean known = false;
        for (String b : BANKS) {
            known |= b.equals(p("bank_name"));
        }
        if (!known) {
            return fail("请选择银行");
        }
        me.bank = p("bank_name");
        me.cardNo = cardNo;
        return ok("银行卡绑定成功", null);
    }

    private Object updateSysSet() {
        if (me == null) {
            return needLogin();
        }
        String value = p("set_value");
        if (!"0".equals(value) && !"1".equals(value)) {
            return fail("参数错误");
        }
        switch (p("set_str")) {
            case "is_work": me.isWork = value; break;
            case "is_search": me.isSearch = value; break;
            case "is_show_name": me.isShowName = value; break;
            default: return fail("参数错误");
        }
        return ok("设置成功", null);
    }

    private Object updateTeachTime() {
        if (me == null) {
            return needLogin();
        }
        int[] week = new int[7];
        for (int i = 0; i < 7; i++) {
            week[i] = toInt(p(DAYS[i]), -1);
            if (week[i] < 0 || week[i] > 7) {
                return fail("更新授课时间失败");
            }
        }
        System.arraycopy(week, 0, me.week, 0, 7);
        return ok("更新授课时间成功", null);
    }

    /** The raw Volley calls carry no cookie: the teacher comes from user_id (else the session). */
    private User teacherParam() {
        User t = teacher(p("user_id"));
        return t != null ? t : me != null && me.isTeacher() ? me : null;
    }

    private Object teacherCourses() {
        User t = teacherParam();
        if (t == null || t.courses.isEmpty()) {
            return reply("1001", "暂时没数据", null);
        }
        List<Object> rows = new ArrayList<>();
        for (Integer id : t.courses) {
            Course c = catalog.courses.get(id);
            rows.add(obj("course_id", c.id, "course_name", c.name, "grade_name", gradeName(c.gradeId),
                    "course_fee", c.fee));
        }
        return ok(rows);
    }

    private Object setTeacherCourse() {
        User t = teacherParam();
        Course c = catalog.courses.get(toInt(p("course_id"), -1));
        if (t == null || c == null) {
            return fail("暂时没数据");
        }
        if (t.courses.contains(c.id)) {
            return reply("1002", "科目已经设置", null);
        }
        t.courses.add(c.id);
        return ok("设置成功", null);
    }

    private Object deleteTeacherCourse() {
        User t = teacherParam();
        if (t == null) {
            return fail("删除数据失败");
        }
        if (!t.courses.remove(Integer.valueOf(toInt(p("course_id"), -1)))) {
            return reply("1002", "无数据", null);
        }
        return ok("删除数据成功", null);
    }

    // ---------------------------------------------------------------- resource?f= lookups

    private Object gradeName() {
        Grade g = catalog.grades.get(toInt(p("grade_id").split(",")[0], -1));
        if (g == null) {
            return fail("年级不存在");
        }
        return ok(Collections.singletonList(obj("grade_id", String.valueOf(g.id), "grade_name", g.name)));
    }

    private Object categories() {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<Integer, String> c : catalog.categories.entrySet()) {
            rows.add(obj("category_id", c.getKey(), "category_name", c.getValue()));
        }
        return ok(rows);
    }

    private Object grades() {
        int category = toInt(p("category_id"), -1);
        List<Object> rows = new ArrayList<>();
        for (Grade g : catalog.grades.values()) {
            if (g.categoryId == category) {
                rows.add(obj("grade_id", g.id, "grade_name", g.name, "teach_fee", g.fee));
            }
        }
        return rows.isEmpty() ? reply("1001", "暂时没数据", null) : ok(rows);
    }

    private Object courses() {
        int grade = toInt(p("grade_id"), -1);
        List<Object> rows = new ArrayList<>();
        for (Course c : catalog.courses.values()) {
            if (c.gradeId == grade) {
                rows.add(obj("course_id", c.id, "course_name", c.name, "course_fee", c.fee));
            }
        }
        return rows.isEmpty() ? reply("1001", "暂时没数据", null) : ok(rows);
    }

    private Object html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1\"><title>" + title + "</title></head><body>"
                + (body == null ? "<p>页面不存在</p>" : body) + "</body></html>";
    }

    /** An HTML help page (admin/...), or null when there is none. */
    String helpPage(String path) {
        String body = catalog.page(path);
        return body == null ? null : (String) html("帮助", body);
    }

    // ---------------------------------------------------------------- teachers

    private List<User> searchableTeachers() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.isTeacher() && "1".equals(u.isSearch)) {
                list.add(u);
            }
        }
        return list;
    }

    private void sortByDistance(List<User> list) {
        final double lat = toDouble(p("lat"), Double.NaN);
        final double lng = toDouble(p("lng"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return;
        }
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Double.compare(far(a), far(b));
            }

            private double far(User u) {
                return located(u) ? distance(lat, lng, toDouble(u.lat, 0), toDouble(u.lng, 0)) : Double.MAX_VALUE;
            }
        });
    }

    private Object nearestTeachers() {
        List<User> list = new ArrayList<>();
        int course = toInt(p("course"), -1);
        for (User t : searchableTeachers()) {
            if (located(t) && (course < 0 || t.courses.contains(course))
                    && samePlace(p("city"), t.city, t.cityId) && (!"1".equals(p("flag")) || "1".equals(t.isWork))) {
                list.add(t);
            }
        }
        sortByDistance(list);
        int limit = Math.max(1, toInt(p("limit"), 40));
        List<Object> rows = new ArrayList<>();
        for (User t : list.subList(0, Math.min(limit, list.size()))) {
            rows.add(obj("user_id", String.valueOf(t.id), "user_name", displayName(t), "sex", t.sex,
                    "college", t.college, "avg_star", avgStar(t), "teach_time", String.valueOf(hoursTaught(t)),
                    "avatar", t.avatar, "lat", t.lat, "lng", t.lng));
        }
        boolean news = me != null && me.newResponses;
        return reply("1000", news ? "1" : "0", rows);
    }

    private Object teacherList() {
        List<User> list = new ArrayList<>();
        int grade = toInt(p("g_id"), 0);
        int course = toInt(p("c_id"), 0);
        for (User t : searchableTeachers()) {
            if (grade > 0 && !gradesOf(t).contains(catalog.grades.get(grade))) {
                continue;
            }
            if ((course > 0 && !t.courses.contains(course)) || (!p("sex").isEmpty() && !p("sex").equals(t.sex))
                    || (!p("college").isEmpty() && !t.college.contains(p("college")))
                    || !samePlace(p("province"), t.province, "") || !samePlace(p("city"), t.city, t.cityId)
                    || !samePlace(p("district"), t.district, "")) {
                continue;
            }
            list.add(t);
        }
        String order = p("order");
        if ("rate".equals(order)) {
            Collections.sort(list, new Comparator<User>() {
                @Override
                public int compare(User a, User b) {
                    return Double.compare(toDouble(avgStar(b), 0), toDouble(avgStar(a), 0));
                }
            });
        } else if ("teach_time".equals(order)) {
            Collections.sort(list, new Comparator<User>() {
                @Override
                public int compare(User a, User b) {
                    return hoursTaught(b) - hoursTaught(a);
                }
            });
        } else if (!"all".equals(order)) {
            sortByDistance(list);
        }
        List<Object> rows = new ArrayList<>();
        for (User t : list) {
            rows.add(teacherRow(t));
        }
        return page(rows, "p");
    }

    private Object teacherDetail() {
        User t = teacher(p("t_id"));
        if (t == null) {
            return fail("教员不存在");
        }
        Map<String, Object> d = teacherRow(t);
        d.put("remark", t.remark);
        d.put("ntive_place", t.nativePlace);
        d.put("teach_age", t.teachAge);
        d.put("stu_cnt", String.valueOf(studentCount(t)));
        d.put("job_cert_img", t.jobCertImg);
        List<Comment> list = commentsOf(t);
        d.put("comment_cnt", String.valueOf(list.size()));
        List<Object> commentRows = new ArrayList<>();
        for (Comment c : list.subList(0, Math.min(2, list.size()))) {
            commentRows.add(commentRow(c));
        }
        d.put("comments", commentRows);
        d.put("certs", certs(t));
        List<Object> photos = new ArrayList<>();
        for (Photo ph : t.photos) {
            photos.add(obj("id", String.valueOf(ph.id), "img", ph.img));
        }
        d.put("photo", photos);
        List<Object> courseRows = new ArrayList<>();
        for (Integer c : t.courses) {
            courseRows.add(obj("cate_id", String.valueOf(c), "cate_name", courseName(c)));
        }
        d.put("courses", courseRows);
        List<Object> gradeRows = new ArrayList<>();
        for (Grade g : gradesOf(t)) {
            gradeRows.add(obj("grade_id", String.valueOf(g.id), "grade_name", g.name, "teach_fee", g.fee));
        }
        d.put("grades", gradeRows);
        return ok(d);
    }

    private Object teacherCart() {
        List<Object> rows = new ArrayList<>();
        if (me == null) {
            return reply("3333", "请先登录", rows);
        }
        for (Integer id : me.cart) {
            rows.add(teacherRow(users.get(id)));
        }
        return ok(rows);
    }

    private Object teacherGradeCourse() {
        User t = teacher(p("t_id"));
        if (t == null || t.courses.isEmpty()) {
            return reply("1001", "暂时没数据", null);
        }
        List<Object> grades = new ArrayList<>();
        for (Grade g : gradesOf(t)) {
            grades.add(obj("grade_id", g.id, "grade_name", g.name));
        }
        List<Object> courses = new ArrayList<>();
        for (Integer id : t.courses) {
            Course c = catalog.courses.get(id);
            courses.add(obj("course_id", c.id, "course_name", c.name, "course_fee", c.fee));
        }
        return ok(obj("grade", grades, "course", courses));
    }

    private Object teachTime() {
        User t = teacherParam();
        if (t == null) {
            return reply("1001", "暂时没数据", null);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        for (int i = 0; i < 7; i++) {
            d.put(DAYS[i], t.week[i]);
        }
        return ok(d);
    }

    private Object allComments() {
        User t = teacher(p("t_id"));
        if (t == null) {
            return fail("教员不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (Comment c : commentsOf(t)) {
            rows.add(commentRow(c));
        }
        Map<String, Object> paged = page(rows, "p");
        paged.put("data", obj("comment_cnt", String.valueOf(rows.size()), "comments", paged.get("data")));
        return paged;
    }

    // ---------------------------------------------------------------- student lists

    private Object myCoupons() {
        if (me == null) {
            return needLogin();
        }
        List<Object> rows = new ArrayList<>();
        for (Coupon c : me.coupons) {
            rows.add(obj("id", String.valueOf(c.id), "name", c.name, "par_value", c.parValue,
                    "count", String.valueOf(c.count), "expire", c.expire));
        }
        return page(rows, "p");
    }

    private Object myComments() {
        if (me == null) {
            return needLogin();
        }
        List<Object> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.studentId == me.id) {
                User t = users.get(c.teacherId);
                rows.add(obj("user_name", displayName(t), "sex", t.sex, "avg_star", avgStar(t), "avatar", t.avatar,
                        "college", t.college, "content", c.content, "teach_time", String.valueOf(hoursTaught(t)),
                        "star", c.star, "create_at", c.createAt));
            }
        }
        return page(rows, "p");
    }

    private Object myPocket() {
        if (me == null) {
            return needLogin();
        }
        List<Object> rows = new ArrayList<>();
        for (Integer id : me.pocket) {
            User t = users.get(id);
            rows.add(obj("teacher_id", String.valueOf(t.id), "user_name", displayName(t), "sex", t.sex,
                    "avg_star", avgStar(t), "avatar", t.avatar, "college", t.college, "motto", t.motto,
                    "teach_time", String.valueOf(hoursTaught(t))));
        }
        return page(rows, "p");
    }

    private Object myAddresses() {
        if (me == null) {
            return needLogin();
        }
        Address def = defaultAddress(me);
        List<Object> rows = new ArrayList<>();
        for (Address a : me.addresses) {
            int isDefault = a == def ? 1 : 0;
            rows.add(obj("id", String.valueOf(a.id), "address", a.name, "addr_detail", a.detail,
                    "province", a.province, "city", a.city, "area", a.area,
                    "set_default_at", isDefault, "is_default", isDefault));
        }
        int limit = toInt(p("limit"), rows.size());
        return ok(rows.subList(0, Math.max(0, Math.min(limit, rows.size()))));
    }

    // ---------------------------------------------------------------- invitations

    private Object calcAmount() {
        Grade g = catalog.grades.get(toInt(p("grade_id"), -1));
        int hours = toInt(p("how_long"), 0);
        if (g == null || hours <= 0) {
            return fail("请选择年级和时长");
        }
        return ok(obj("amount", String.valueOf(Math.round(toDouble(g.fee, 0) * 100) * hours)));
    }

    private Order order(String id) {
        Order o = orders.get(toInt(id, -1));
        return o == null || o.deleted ? null : o;
    }

    private Object createOrder(String kind) {
        if (me == null) {
            return reply("3333", "请先登录", "");
        }
        if (me.isTeacher()) {
            return reply("1001", "教员不能发起邀约", "");
        }
        Grade g = catalog.grades.get(toInt(p("g_id"), -1));
        Course c = catalog.courses.get(toInt(p("c_id"), -1));
        Address a = address(me, p("addr_id"));
        int hours = toInt(p("how_long").replace("小时", ""), 0);
        if (g == null || c == null || a == null || hours <= 0 || p("teach_date").isEmpty()
                || !p("teach_time").matches("\\d{1,2}:\\d{2}(:\\d{2})?")) {
            return reply("1001", "邀约信息不完整", "");
        }
        List<User> teachers = new ArrayList<>();
        if ("multi".equals(kind)) {
            for (Integer id : me.cart) {
                teachers.add(users.get(id));
            }
        } else {
            for (String id : p("t_id").split(",")) {
                User t = teacher(id);
                if (t != null && !teachers.contains(t)) {
                    teachers.add(t);
                }
            }
        }
        if (teachers.isEmpty()) {
            return reply("1001", "请先选择教员", "");
        }
        Order o = new Order();
        o.id = next("order");
        o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", o.id);
        o.studentId = me.id;
        o.gradeId = g.id;
        o.courseId = c.id;
        o.date = normalizeDate(p("teach_date"));
        o.time = normalizeTime(p("teach_time"));
        o.howLong = hours;
        o.addr = a.name + a.detail;
        o.amount = Math.round(toDouble(g.fee, 0) * 100) * hours;
        o.createAt = now();
        for (User t : teachers) {
            o.invited.put(t.id, 0);
            notify(t, "1", "您收到一条新的邀约：" + g.name + c.name + "，" + o.date + " " + o.time.substring(0, 5), o);
        }
        orders.put(o.id, o);
        if ("multi".equals(kind)) {
            me.cart.clear();
        }
        return ok("邀约成功", o.sn);
    }

    private Object deleteOrder() {
        if (me == null) {
            return needLogin();
        }
        Order o = order(p("teach_id"));
        if (o == null || o.studentId != me.id) {
            return fail("邀约不存在");
        }
        if (o.paid) {
            return fail("已支付的邀约不能取消");
        }
        o.deleted = true;
        return ok("取消邀约成功", null);
    }

    private Object teachRequests() {
        if (me == null) {
            return needLogin();
        }
        List<Object> rows = new ArrayList<>();
        List<Order> list = new ArrayList<>(orders.values());
        Collections.reverse(list);
        for (Order o : list) {
            if (!o.deleted && !o.paid && Integer.valueOf(0).equals(o.invited.get(me.id))) {
                Map<String, Object> row = obj("teach_id", String.valueOf(o.id), "teach_date", o.date,
                        "teach_time", o.time, "grade_name", gradeName(o.gradeId), "course_name", courseName(o.courseId),
                        "how_long", String.valueOf(o.howLong), "amount", String.valueOf(o.amount));
                putStudent(row, users.get(o.studentId));
                rows.add(row);
            }
        }
        return page(rows, "p");
    }

    private Object requestDetail() {
        if (me == null) {
            return needLogin();
        }
        Order o = order(p("teach_id"));
        if (o == null || (!o.invited.containsKey(me.id) && o.teacherId != me.id)) {
            return reply("1008", "没有数据", null);
        }
        Map<String, Object> row = obj("teach_id", String.valueOf(o.id), "teach_time", o.time,
                "teach_count", String.valueOf(o.paid ? lessonNumber(o) : 1), "amount", String.valueOf(o.amount),
                "how_long", String.valueOf(o.howLong), "sn", o.sn, "teach_addr", o.addr, "teach_date", o.date,
                "grade_name", gradeName(o.gradeId), "course_name", courseName(o.courseId),
                "response_status", o.invited.containsKey(me.id) ? o.invited.get(me.id) : 1);
        putStudent(row, users.get(o.studentId));
        return ok(Collections.singletonList(row));
    }

    private Object respondOrder() {
        if (me == null) {
            return needLogin();
        }
        Order o = order(p("teach_id"));
        if (o == null || !o.invited.containsKey(me.id)) {
            return fail("邀约不存在");
        }
        if (!"1".equals(me.isCertificate)) {
            return fail("请先完成实名认证");
        }
        if (o.paid) {
            return fail("该邀约已被其他教员接受");
        }
        if (o.invited.get(me.id) == 1) {
            return fail("您已经接受过该邀约");
        }
        o.invited.put(me.id, 1);
        User student = users.get(o.studentId);
        student.newResponses = true;
        notify(student, "1", displayName(me) + "接受了您的邀约（" + o.sn + "），请尽快支付", o);
        return ok("接受邀约成功", null);
    }

    private Object teachResponses() {
        if (me == null) {
            return needLogin();
        }
        me.newResponses = false;
        List<Object> rows = new ArrayList<>();
        List<Order> list = new ArrayList<>(orders.values());
        Collections.reverse(list);
        for (Order o : list) {
            if (o.studentId != me.id || o.deleted || o.paid) {
                continue;
            }
            List<Object> teachers = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : o.invited.entrySet()) {
                User t = users.get(e.getKey());
                teachers.add(obj("user_id", String.valueOf(t.id), "user_name", displayName(t), "sex", t.sex,
                        "avg_star", avgStar(t), "avatar", t.avatar, "college", t.college, "response_status", e.getValue()));
            }
            rows.add(obj("teach_id", String.valueOf(o.id), "invitationNum", o.sn, "sn", o.sn,
                    "amount", String.valueOf(o.amount), "teacherList", teachers));
        }
        Map<String, Object> paged = page(rows, "p");
        paged.put("data", obj("responseList", paged.get("data")));
        return paged;
    }

    private Object invitationDetail() {
        if (me == null) {
            return needLogin();
        }
        Order o = order(p("teach_id"));
        if (o == null || o.studentId != me.id) {
            return fail("邀约不存在");
        }
        List<Object> teachers = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : o.invited.entrySet()) {
            User t = users.get(e.getKey());
            teachers.add(obj("user_id", String.valueOf(t.id), "user_name", displayName(t), "sex", t.sex,
                    "avg_star", avgStar(t), "avatar", t.avatar, "college", t.college,
                    "teach_total_time", String.valueOf(hoursTaught(t)), "response_status", e.getValue()));
        }
        return ok(obj("teach_id", String.valueOf(o.id), "sn", o.sn, "grade_name", gradeName(o.gradeId),
                "teach_date", o.date, "teach_time", o.time, "how_long", String.valueOf(o.howLong),
                "course_name", courseName(o.courseId), "amount", String.valueOf(o.amount), "teach_addr", o.addr,
                "teacher_list", teachers));
    }

    // ---------------------------------------------------------------- lessons

    private Object lessons(boolean withCancelled) {
        if (me == null) {
            return needLogin();
        }
        List<Object> rows = new ArrayList<>();
        for (Order o : lessonsOf(me)) {
            if (withCancelled || !"3".equals(o.isDel)) {
                rows.add(lessonRow(o));
            }
        }
        return page(rows, "p");
    }

    private Object lessonDetail() {
        if (me == null) {
            return needLogin();
        }
        Order o = order(p("teach_id"));
        if (o == null || !o.paid || (o.studentId != me.id && o.teacherId != me.id)) {
            return fail("课程不存在");
        }
        Map<String, Object> d = lessonRow(o);
        d.put("teach_addr", o.addr);
        d.put("amount", String.valueOf(o.amount));
        d.put("teacher_id", String.valueOf(o.teacherId));
        d.put("teach_status", teachStatus(o));
        Belongs pending = null;
        for (Belongs b : o.belongs) {
            pending = b.paid && !b.responded ? b : pending;
        }
        d.put("is_belongs_response", pending == null ? "0" : "1");
        d.put("have_belongs", pending == null ? obj("belongs_id", "", "how_long", "0", "amount", "0")
                : obj("belongs_id", String.valueOf(pending.id), "how_long", String.valueOf(pending.howLong),
                "amount", String.valueOf(pending.amount)));
        if (o.teacherId == me.id) {
            putStudent(d, users.get(o.studentId));
        } else {
            putTeacher(d, users.get(o.teacherId));
        }
        return ok(d);
    }

    private Object addBelongs() {
        if (me == null) {
            return needLogin();
        }
        Order o = order(p("teach_id"));
        int hours = toInt(p("how_long"), 0);
        if (o == null || o.studentId != me.id || !o.paid) {
            return fail("课程不存在");
        }
        if (!"0".equals(o.isDel)) {
            return fail("课程已取消");
        }
        if (hours < 1 || hours > 6) {
            return fail("请选择加课时长");
        }
        Belongs b = new Belongs();
        b.id = next("belongs");
        b.howLong = hours;
        b.amount = Math.round(toDouble(catalog.grades.get(o.gradeId).fee, 0) * 100) * hours;
        o.belongs.add(b);
        return ok("加课成功，请支付", obj("insert_id", String.valueOf(b.id)));
    }

    private Belongs belongs(Order o, String id) {
        for (Belongs b : o.belongs) {
            if (String.valueOf(b.id).equals(id)) {
                return b;
            }
        }
        return null;
    }

    private Object respondBelongs() {
        if (me == null) {
            return needLogin();
        }
        for (Order o : orders.values()) {
            Belongs b = belongs(o, p("belongs_id"));
            if (b != null && o.teacherId == me.id) {
                if (b.responded) {
                    return fail("已经确认过了");
                }
                b.responded = true;
                notify(users.get(o.studentId), "1", displayName(me) + "确认了您的加课（" + o.sn + "）", o);
                return ok("确认加课成功", null);
            }
        }
        return fail("加课不存在");
    }

    private Object askCancel() {
        if (me == null) {
            return needLogin();
        }
        Order o = order(p("teach_id"));
        if (o == null || o.studentId != me.id || !o.paid) {
            return fail("课程不存在");
        }
        if (!"0".equals(o.isDel)) {
            return fail("2".equals(o.isDel) ? "已经申请取消，等待教员确认" : "课程已取消");
        }
        o.isDel = "2";
        notify(users.get(o.teacherId), "2", "学生申请取消课程（" + o.sn + "），请确认", o);
        return ok("已申请取消，等待教员确认", null);
    }

    private Object seeDetail() {
        if (me == null) {
            return needLogin();
        }
        for (Message m : me.messages) {
            if (String.valueOf(m.id).equals(p("msid")) && orders.containsKey(m.orderId)) {
                Order o = orders.get(m.orderId);
                return ok(obj("sn", o.sn, "teach_count", String.valueOf(lessonNumber(o)),
                        "grade_name", gradeName(o.gradeId), "teach_date", o.date, "course_name", courseName(o.courseId),
                        "teach_time", o.time, "how_long", String.valueOf(o.howLong), "is_del", o.isDel));
            }
        }
        return fail("消息不存在");
    }

    private Object confirmCancel() {
        if (me == null) {
            return needLogin();
        }
        for (Order o : orders.values()) {
            if (o.sn.equals(p("sn")) && o.teacherId == me.id && o.paid) {
                if (!"2".equals(o.isDel)) {
                    return fail("3".equals(o.isDel) ? "课程已取消" : "学生没有申请取消");
                }
                o.isDel = "3";
                me.balanceCents -= o.amount; // the lesson fee goes back to the student
                notify(users.get(o.studentId), "3", "教员已确认取消课程（" + o.sn + "）", o);
                return ok("已确认取消课程", null);
            }
        }
        return fail("课程不存在");
    }

    private Object addComment() {
        if (me == null) {
            return needLogin();
        }
        User t = teacher(p("teacher_id"));
        double star = toDouble(p("star"), -1);
        if (t == null) {
            return fail("教员不存在");
        }
        boolean taught = false;
        for (Order o : lessonsOf(me)) {
            taught |= o.teacherId == t.id && o.studentId == me.id;
        }
        if (!taught) {
            return fail("上过该教员的课才能评论");
        }
        if (star < 0 || star > 5 || p("content").isEmpty()) {
            return fail("请填写评分和评论内容");
        }
        Comment c = new Comment();
        c.id = next("comment");
        c.studentId = me.id;
        c.teacherId = t.id;
        c.star = p("star");
        c.content = p("content");
        c.createAt = now();
        comments.add(c);
        return ok("评论成功", null);
    }

    private Object addPocket() {
        if (me == null) {
            return needLogin();
        }
        User t = teacher(p("t_id"));
        if (t == null) {
            return fail("教员不存在");
        }
        if (!me.pocket.add(t.id)) {
            return fail("已经收藏过该教员");
        }
        return ok("收藏成功", null);
    }

    private Object updateCart() {
        if (me == null) {
            return needLogin();
        }
        User t = teacher(p("t_id"));
        if (t == null) {
            return fail("教员不存在");
        }
        if ("add".equals(p("flag"))) {
            if (me.cart.contains(t.id)) {
                return fail("该教员已在已选列表中");
            }
            if (me.cart.size() >= 10) {
                return fail("最多选择10名教员");
            }
            me.cart.add(t.id);
            return ok("添加成功", null);
        }
        if ("delete".equals(p("flag"))) {
            return me.cart.remove(t.id) ? ok("删除成功", null) : fail("该教员不在已选列表中");
        }
        return fail("操作失败");
    }

    // ---------------------------------------------------------------- payment and coupons

    private Coupon coupon(User u, String id) {
        for (Coupon c : u.coupons) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Object checkBeforePay() {
        if (me == null) {
            return needLogin();
        }
        Order o = order(p("teach_id"));
        if (o == null || o.studentId != me.id) {
            return fail("订单不存在");
        }
        Belongs b = null;
        if (!p("belongs_id").isEmpty()) {
            b = belongs(o, p("belongs_id"));
            if (b == null || !o.paid) {
                return fail("加课订单不存在");
            }
            if (b.paid) {
                return fail("该订单已支付");
            }
        } else {
            if (o.paid) {
                return fail("该订单已支付");
            }
            User t = teacher(p("t_id"));
            if (t == null || !Integer.valueOf(1).equals(o.invited.get(t.id))) {
                return fail("该教员还没有接受邀约");
            }
            o.teacherId = t.id;
        }
        long amount = b == null ? o.amount : b.amount;
        if (!p("coupon_id").isEmpty()) {
            Coupon c = coupon(me, p("coupon_id"));
            int count = Math.max(1, toInt(p("coupon_cnt"), 1));
            if (c == null || c.count < count) {
                return fail("优惠券不可用");
            }
            amount = Math.max(1, amount - Math.round(toDouble(c.parValue, 0) * 100) * count);
            o.couponId = c.id;
        }
        String orderSn = b == null ? o.sn : o.sn + "-" + b.id;
        String payType = p("pay_type");
        String nonce = Long.toHexString(random.nextLong());
        if ("1".equals(payType)) {
            // The appid and partnerid are empty and the sign is random. A WeChat Pay request built
            // from this reply could not start a real payment, which needs the merchant's app id
            // and a sign computed over the request's fields.
            return ok(obj("appid", "", "partnerid", "", "prepayid", "wx" + orderSn + nonce, "noncestr", nonce,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Long.toHexString(random.nextLong()),
                    "amount", String.valueOf(amount)));
        }
        if ("2".equals(payType)) {
            return ok(obj("order_sn", orderSn, "subject", gradeName(o.gradeId) + courseName(o.courseId) + "家教课程",
                    "body", o.date + " " + o.time.substring(0, 5) + " " + (b == null ? o.howLong : b.howLong) + "小时",
                    "amount", yuan(amount)));
        }
        if ("3".equals(payType)) {
            StringBuilder tn = new StringBuilder();
            for (int i = 0; i < 21; i++) {
                tn.append(random.nextInt(10));
            }
            return ok(obj("tn", tn.toString(), "amount", String.valueOf(amount)));
        }
        return fail("请选择支付方式");
    }

    private Object payStatus() {
        if (me == null) {
            return needLogin();
        }
        Order o = order(p("teach_id"));
        if (o == null || o.studentId != me.id) {
            return fail("订单不存在");
        }
        Belongs b = p("belongs_id").isEmpty() ? null : belongs(o, p("belongs_id"));
        if (!p("belongs_id").isEmpty() && b == null) {
            return fail("加课订单不存在");
        }
        boolean paid = b == null ? o.paid : b.paid;
        Map<String, Object> d = obj("teach_id", String.valueOf(o.id), "sn", o.sn,
                "teacher_id", o.teacherId == 0 ? "" : String.valueOf(o.teacherId), "grade_name", gradeName(o.gradeId),
                "course_name", courseName(o.courseId), "teach_date", o.date, "teach_time", o.time,
                "how_long", String.valueOf(o.howLong), "teach_addr", o.addr,
                "amount", String.valueOf(b == null ? o.amount : b.amount),
                "teach_count", String.valueOf(o.paid ? lessonNumber(o) : 1), "teach_status", teachStatus(o),
                "have_belongs", String.valueOf(b == null ? 0 : b.howLong),
                "stu_age", age(users.get(o.studentId).birthday));
        putTeacher(d, users.get(o.teacherId));
        return paid ? ok("支付成功", d) : reply("1003", "订单未支付", d);
    }

    /** Marks an order (or, with a belongs id, its extra hours) paid, as the payment provider would. */
    boolean markPaid(String teachId, String belongsId) {
        Order o = order(teachId);
        if (o == null) {
            return false;
        }
        if (o.teacherId == 0) { // paid without check_before_pay: the first teacher who accepted
            for (Map.Entry<Integer, Integer> e : o.invited.entrySet()) {
                if (o.teacherId == 0 && e.getValue() == 1) {
                    o.teacherId = e.getKey();
                }
            }
        }
        User t = users.get(o.teacherId);
        if (t == null) {
            return false;
        }
        if (belongsId == null) {
            if (o.paid) {
                return false;
            }
            o.paid = true;
            t.balanceCents += o.amount;
            users.get(o.studentId).newResponses = false;
            notify(t, "1", "学生已支付课程（" + o.sn + "），请按时上课", o);
            return true;
        }
        Belongs b = belongs(o, belongsId);
        if (b == null || b.paid) {
            return false;
        }
        b.paid = true;
        t.balanceCents += b.amount;
        notify(t, "1", "学生为课程（" + o.sn + "）加课" + b.howLong + "小时，请确认", o);
        return true;
    }

    private Object addCoupon() {
        if (me == null) {
            return needLogin();
        }
        double value = toDouble(p("par_value"), -1);
        int count = toInt(p("count"), 0);
        if (p("name").isEmpty() || value <= 0 || count <= 0 || !p("expire").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return fail("优惠券信息不完整");
        }
        Coupon c = new Coupon();
        c.id = next("coupon");
        c.name = p("name");
        c.parValue = p("par_value");
        c.count = count;
        c.expire = normalizeDate(p("expire"));
        me.coupons.add(c);
        return ok("优惠券添加成功", null);
    }

    private Object deleteCoupon() {
        if (me == null) {
            return needLogin();
        }
        if (p("couponId").isEmpty()) {
            return ok("没有使用优惠券", null);
        }
        Coupon c = coupon(me, p("couponId"));
        if (c == null) {
            return fail("优惠券不存在");
        }
        if (--c.count <= 0) {
            me.coupons.remove(c);
        }
        return ok("优惠券已使用", null);
    }

    // ---------------------------------------------------------------- money

    private Object myMoney() {
        if (me == null) {
            return needLogin();
        }
        Map<String, Object> d = obj("money", yuan(me.balanceCents));
        if (!me.bank.isEmpty()) {
            d.put("bankinfo", obj("bank", me.bank, "card_no", me.cardNo));
        }
        return ok(d);
    }

    private Object withdraw() {
        if (me == null) {
            return needLogin();
        }
        if (me.bank.isEmpty() || !me.cardNo.equals(p("bank"))) {
            return fail("请先绑定银行卡");
        }
        if (p("uname").isEmpty()) {
            return fail("请填写真实姓名");
        }
        if (!p("money").matches("\\d+(\\.\\d{1,2})?")) {
            return fail("请输入正确的金额");
        }
        long cents = Math.round(toDouble(p("money"), 0) * 100);
        if (cents <= 0 || cents > me.balanceCents) {
            return fail("余额不足");
        }
        me.balanceCents -= cents;
        Withdrawal w = new Withdrawal();
        w.money = yuan(cents);
        w.bankName = me.bank;
        w.cardTail = me.cardNo.substring(me.cardNo.length() - 4);
        w.ctime = System.currentTimeMillis() / 1000;
        me.withdrawals.add(0, w);
        return ok("提交成功", null);
    }

    private Object withdrawals() {
        if (me == null) {
            return needLogin();
        }
        List<Object> rows = new ArrayList<>();
        for (Withdrawal w : me.withdrawals) {
            rows.add(obj("status", w.status, "money", w.money, "bankname", w.bankName, "bank", w.cardTail,
                    "ctime", String.valueOf(w.ctime)));
        }
        Map<String, Object> paged = page(rows, "page");
        return ok(obj("list", paged.get("data")));
    }

    // ---------------------------------------------------------------- messages

    private Object systemMessages() {
        if (!p("msg_id").isEmpty()) {
            if (me == null) {
                return html("系统消息", "<p>请先登录</p>");
            }
            for (Message m : me.messages) {
                if (String.valueOf(m.id).equals(p("msg_id"))) {
                    return html("系统消息", "<h3>系统消息</h3><p>" + m.content.replace("<", "&lt;") + "</p><p>"
                            + m.createAt + "</p>");
                }
            }
            return html("系统消息", "<p>消息不存在</p>");
        }
        if (me == null) {
            return needLogin();
        }
        List<Object> rows = new ArrayList<>();
        for (Message m : me.messages) {
            rows.add(obj("id", String.valueOf(m.id), "content", m.content, "create_at", m.createAt, "type", m.type,
                    "sn", m.sn));
        }
        return page(rows, "p");
    }
}
