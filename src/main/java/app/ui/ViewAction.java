package app.ui;

import android.view.View;

/**
 * 对视图执行的操作
 */
public interface ViewAction {
 /**
  * 执行操作
  * @param view 目标视图
  */
 void apply(View view);
}
