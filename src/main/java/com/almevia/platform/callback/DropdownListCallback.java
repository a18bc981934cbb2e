package com.almevia.platform.callback;

/**
 * DropdownAdapter rows call these; position is the row's index in the adapter's list.
 */
public interface DropdownListCallback {
    /**
     * 从下拉框选中账号
     * @param account
     * @param password
     */
    public void chooseCallback(String account , String password);

    /**
     * 从下拉框删除该账号
     * @param account
     * @param position
     */
    public void deleteCallback(String account , int position);
}
