// Part of the stand-in for the app's backend server, which is outside this project (see Server.java).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the test stand-in for the app's backend: what it stores (accounts, invitations and
 * lessons, ...) and the lookups read from server-data.json (categories, grades, courses, pages).
 */
final class Model {

    static final String DEFAULT_AVATAR = "upload/avatar/default.png";

    static final class User {
        int id;
        String type = "1"; // "1" student, "2" teacher
        String mobile = "";
        String password = "";
        String openid = "";
        String name = "";
        String sex = "";
        String birthday = "";
        String avatar = DEFAULT_AVATAR;
        String gradeIds = ""; // a student's grade
        String province = "";
        String city = "";
        String cityId = "";
        String district = "";
        String address = "";
        String detailAddr = "";
        String lat = "";
        String lng = "";
        String motto = "";
        String college = "";
        String major = "";
        String remark = "";
        String nativePlace = "";
        String teachAge = "0";
        String isWork = "1";
        String isSearch = "1";
        String isShowName = "1";
        String isCertificate = "0"; // 0 none, 1 verified, 2 under review, 3 rejected
        String trueName = "";
        String jobCertImg = "";
        String otherCertImg = "";
        String createAt = "";
        String deviceId = ""; // the push registration id the app sent at its last login
        final List<Integer> courses = new ArrayList<>(); // a teacher's course ids
        final int[] week = new int[7]; // monday..sunday, 1 morning 2 afternoon 4 evening
        final List<Cert> certs = new ArrayList<>();
        final List<Photo> photos = new ArrayList<>();
        String bank = ""; // bound card: bank name and number
        String cardNo = "";
        long balanceCents;
        final List<Withdrawal> withdrawals = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        final LinkedHashSet<Integer> cart = new LinkedHashSet<>();
        final LinkedHashSet<Integer> pocket = new LinkedHashSet<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        boolean newResponses; // a teacher accepted an invitation since the student last looked

        boolean isTeacher() {
            return "2".equals(type);
        }
    }

    static final class Cert {
        int id;
        String type; // "1" computer, "2" english, "9" other
        String level = "";
        String name = "";
    }

    static final class Photo {
        int id;
        String img;
    }

    static final class Withdrawal {
        String money;
        String bankName;
        String cardTail;
        long ctime;
        int status = 1; // 1 pending, 2 done
    }

    static final class Address {
        int id;
        String name = ""; // province+city+area text
        String detail = "";
        String province = "";
        String city = "";
        String area = "";
        boolean isDefault;
    }

    static final class Coupon {
        int id;
        String name;
        String parValue; // yuan
        int count;
        String expire;
    }

    static final class Message {
        int id;
        String content;
        String createAt;
        String type; // "1" notice, "2" cancellation request, "3" cancellation done
        String sn = "";
        int orderId;
    }

    static final class Comment {
        int id;
        int studentId;
        int teacherId;
        String star;
        String content;
        String createAt;
    }

    /** An invitation; once paid with a chosen teacher it is a lesson. */
    static final class Order {
        int id;
        String sn;
        int studentId;
        int gradeId;
        int courseId;
        String date;
        String time; // HH:MM:SS
        int howLong;
        String addr;
        long amount; // cents
        final Map<Integer, Integer> invited = new LinkedHashMap<>(); // teacher id -> 1 accepted, 0 not yet
        int teacherId; // the teacher the student pays for
        boolean paid;
        boolean deleted; // invitation withdrawn before paying
        String isDel = "0"; // "2" cancellation asked, "3" cancelled
        int couponId;
        String createAt;
        final List<Belongs> belongs = new ArrayList<>();
    }

    /** Extra hours added to a lesson. */
    static final class Belongs {
        int id;
        int howLong;
        long amount; // cents
        boolean paid;
        boolean responded;
    }

    static final class Grade {
        int id;
        String name;
        String fee;
        int categoryId;
    }

    static final class Course {
        int id;
        String name;
        String fee;
        int gradeId;
    }

    /** The lookups of server-data.json. */
    static final class Catalog {
        final JsonObject root;
        final Map<Integer, String> categories = new LinkedHashMap<>();
        final Map<Integer, Grade> grades = new LinkedHashMap<>();
        final Map<Integer, Course> courses = new LinkedHashMap<>();

        Catalog(JsonObject root) {
            this.root = root;
            for (JsonElement c : root.getAsJsonArray("categories")) {
                JsonObject category = c.getAsJsonObject();
                int categoryId = category.get("category_id").getAsInt();
                categories.put(categoryId, category.get("category_name").getAsString());
                for (JsonElement g : category.getAsJsonArray("grades")) {
                    JsonObject go = g.getAsJsonObject();
                    Grade grade = new Grade();
                    grade.id = go.get("grade_id").getAsInt();
                    grade.name = go.get("grade_name").getAsString();
                    grade.fee = go.get("teach_fee").getAsString();
                    grade.categoryId = categoryId;
                    grades.put(grade.id, grade);
                    for (JsonElement co : go.getAsJsonArray("courses")) {
                        JsonArray pair = co.getAsJsonArray();
                        Course course = new Course();
                        course.id = pair.get(0).getAsInt();
                        course.name = pair.get(1).getAsString();
                        course.fee = grade.fee;
                        course.gradeId = grade.id;
                        courses.put(course.id, course);
                    }
                }
            }
        }

        String page(String key) {
            JsonElement page = root.getAsJsonObject("pages").get(key);
            return page == null ? null : page.getAsString();
        }

        String cityCode(String cityName) {
            JsonElement code = root.getAsJsonObject("city_codes").get(cityName);
            return code == null ? "" : code.getAsString();
        }
    }
}
