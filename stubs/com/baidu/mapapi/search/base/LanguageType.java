// Stand-in for Baidu's search SDK language choice (the SDK is a closed server client).
package com.baidu.mapapi.search.base;

public enum LanguageType {
    LanguageTypeChinese
}
