/*
 * Binds BaseNetEntity's type parameter to UserInfoEntity for parsing this server response.
 */
package com.telsavan.mslib.http.models;

import com.telsavan.mslib.userinfolib.UserInfoEntity;

public class LoginNetEntity extends BaseNetEntity<UserInfoEntity> {
    // 服务器返回的数据结构
}
