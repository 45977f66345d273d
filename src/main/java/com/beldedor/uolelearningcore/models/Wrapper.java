/*
 * Gives Content and ClassroomCourse one shape: id, name, description, a WrapperType tag for the
 * source, and a payload of type T. The two factories copy the shared fields and set the tag, so
 * callers can treat both kinds alike and branch on getWrapperType.
 */
package com.beldedor.uolelearningcore.models;

public class Wrapper<T> {
    private long id;
    private String name;
    private String description;
    private WrapperType wrapperType;
    private T value;

    /**
     * Returns a raw Wrapper, so T is unchecked. The string content id is parsed to long, so "42"
     * becomes 42L, and a null or non-numeric id throws NumberFormatException.
     */
    public static <T>Wrapper fromContent(Content content, T value) {
        Wrapper wrapper = new Wrapper<>();
        wrapper.setName(content.getName());
        wrapper.setDescription(content.getDescription());
        wrapper.setId(Long.parseLong(content.getId()));
        wrapper.setValue(value);
        wrapper.setWrapperType(WrapperType.CONTENT);

        return wrapper;
    }

    /**
     * Course ids are copied directly and need no parsing step.
     */
    public static <T>Wrapper fromCourse(ClassroomCourse course, T value) {
        Wrapper wrapper = new Wrapper<>();
        wrapper.setName(course.getName());
        wrapper.setDescription(course.getDescription());
        wrapper.setId(course.getId());
        wrapper.setValue(value);
        wrapper.setWrapperType(WrapperType.COURSE);

        return wrapper;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public WrapperType getWrapperType() {
        return wrapperType;
    }

    public void setWrapperType(WrapperType wrapperType) {
        this.wrapperType = wrapperType;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public enum WrapperType {
        CONTENT,
        COURSE;
    }
}
