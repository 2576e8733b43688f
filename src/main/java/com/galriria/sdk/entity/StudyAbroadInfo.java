/*
 * Mutable holder for a student's overseas study details, covering school, student identity,
 * programme and study period, all as Strings behind plain getters and setters that do no checks.
 */
package com.galriria.sdk.entity;

/**
 * 留学信息
 */
public class StudyAbroadInfo {
    //学校名称
    private String schoolName;
    //学生姓名
    private String name;
    //学号
    private String studentNumber;
    //学校网址
    private String schoolWeb;
    //学校所在城市
    private String schoolCity;
    //专业
    private String major;
    //学位
    private String academicDegree;
    //留学时间
    private String studyAbroadTime;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    /**
     * Student number is a String, so leading zeros and letters are kept.
     */
    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public String getSchoolWeb() {
        return schoolWeb;
    }

    /**
     * School web address is not parsed or validated as a URL.
     */
    public void setSchoolWeb(String schoolWeb) {
        this.schoolWeb = schoolWeb;
    }

    public String getSchoolCity() {
        return schoolCity;
    }

    public void setSchoolCity(String schoolCity) {
        this.schoolCity = schoolCity;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getAcademicDegree() {
        return academicDegree;
    }

    /**
     * Degree is free text; no set of allowed values is enforced here.
     */
    public void setAcademicDegree(String academicDegree) {
        this.academicDegree = academicDegree;
    }

    public String getStudyAbroadTime() {
        return studyAbroadTime;
    }

    /**
     * Study time is a single String with no date parsing.
     */
    public void setStudyAbroadTime(String studyAbroadTime) {
        this.studyAbroadTime = studyAbroadTime;
    }
}
