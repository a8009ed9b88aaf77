/*
 * Groups reply shapes as inner classes. Wrappers with status, msg and data cover grades, courses,
 * categories, a teacher's courses, combined grade and course lists, and weekly teaching time. The
 * Grade and Course rows are declared once and shared among them. All of these are non-static inner
 * classes, so creating one needs an enclosing GradeBean instance.
 */
package com.melvebex.quanyoujiajiao.bean.teacher;

import java.util.ArrayList;

public class GradeBean {

	public class GradeBeans {
		public String status;
		public String msg;
		public ArrayList<Grade> data;
	}

	
	public class Grade {
		public int grade_id;
		public String grade_name;
	}
	
	public class CourseBean {
		public String status;
		public String msg;
		public ArrayList<Course> data;
	}
	
	public class Course {
		public int course_id;
		public String course_name;
		
		public String course_fee; // 网络返回的数据
	}
	
	public class CategoryBean {
		public String status;
		public String msg;
		public ArrayList<Category> data;

		public class Category {
			public int category_id;
			public String category_name;
			
		}
	}
	
	
	
	public class TeacherCourseBean {
		public String status;
		public String msg;
		public ArrayList<TeacherCourse> data;

		public class TeacherCourse {
			public String course_name;
			public int course_id;
			public String grade_name;
			
			public String course_fee; // 网络返回的数据
		}
	}
	
	public class TeacherGradeCourse {
		public String status;
		public String msg;
		public GradeCourse data;
		

		public class GradeCourse {
			/**
			 * Reuses the outer Grade and Course rows instead of declaring nested copies.
			 */
			public ArrayList<Grade> grade;
			public ArrayList<Course> course;
		}
	}
	
	public class TeachTime {
		public String status;
		public String msg;
		/**
		 * A single object, not a list.
		 */
		public Time data;
		

		public class Time {
			/**
			 * Each weekday is an int rather than a String, unlike most fields in these classes.
			 */
			public int monday;
			public int tuesday;
			public int wednesday;
			public int thursday;
			public int friday;
			public int saturday;
			public int sunday;
		}
	}
}
