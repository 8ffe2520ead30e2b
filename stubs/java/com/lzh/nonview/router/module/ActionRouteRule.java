// Stand-in for the Router library (com.lzh.nonview.router), which is not served: the value type of
// action route tables. The app registers no action routes, so this carries nothing.
package com.lzh.nonview.router.module;

public class ActionRouteRule {
}
