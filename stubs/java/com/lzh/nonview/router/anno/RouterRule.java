// Stand-in for the Router library (com.lzh.nonview.router), which is not served: names the route
// URLs of an activity. The route table itself is RouterRuleCreator; nothing reads this annotation
// at run time.
package com.lzh.nonview.router.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RouterRule {

    String[] value();
}
