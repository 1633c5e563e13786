/*
 * Binds views from a root view into fields of a BreakoutClassActivity by resource id, and routes
 * taps on fifteen of those views to the activity's single onClick method. The superclass
 * constructor runs first and binds the shared class-screen views, then this constructor binds the
 * breakout-specific ones. The clickable views are also kept in private fields so that unbind can
 * detach their listeners. The order of use is fixed: construct after the activity's content view
 * exists, then call unbind at most once, which clears this class's bindings before handing off to
 * the superclass.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.RotateButton;
import com.seltenia.app.activity.widget.TimeView;
import com.seltenia.app.adapter.AnswerTimeView;
import com.seltenia.app.base.BaseClassActivity_ViewBinding;

/**
 * Used in place of the base binding for BreakoutClassActivity, so both the inherited and the
 * breakout-specific fields end up populated on the same activity instance.
 */
public class BreakoutClassActivity_ViewBinding extends BaseClassActivity_ViewBinding {
  /**
   * Non-null from construction until unbind. unbind reads it and then sets it to null, so a second
   * call can detect that the bindings are already gone and throw.
   */
  private BreakoutClassActivity target;

  /**
   * These fields hold the views that got click listeners, one field per listener, fifteen in all.
   * They are kept separately from the activity's fields because unbind nulls the activity's fields
   * before it detaches the listeners.
   */
  private View viewImHandUp;
  private View viewImSpeak;
  private View viewExerciseAnswerOne;
  private View viewAnswerImgOne;
  private View viewAnswerTextOne;
  private View viewExerciseAnswerTwo;
  private View viewAnswerImgTwo;
  private View viewAnswerTextTwo;
  private View viewExerciseAnswerThree;
  private View viewAnswerImgThree;
  private View viewAnswerTextThree;
  private View viewExerciseAnswerFour;
  private View viewAnswerImgFour;
  private View viewAnswerTextFour;
  private View viewIvFloat;

  /**
   * Uses the window's decor view as the search root. Every lookup below is required, so this must
   * run after the activity has set its content view; otherwise the first missing id throws
   * IllegalStateException.
   */
  public BreakoutClassActivity_ViewBinding(BreakoutClassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BreakoutClassActivity_ViewBinding(final BreakoutClassActivity target, View source) {
    // The base bindings are made first. If a base view is missing, the exception propagates and
    // none of the lookups below run.
    super(target, source);

    this.target = target;

    // One scratch variable, reused for each clickable view between its lookup, its cast and its
    // listener registration.
    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // absent from source or the view is not of the given class. A failure part-way leaves the
    // fields assigned before it set and all later ones unset.
    target.breakout_class2 = Utils.findRequiredViewAsType(source, R.id.breakout_class2, "field 'breakout_class2'", ConstraintLayout.class);
    target.image_layout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'image_layout'", ConstraintLayout.class);
    target.layout_tail = Utils.findRequiredViewAsType(source, R.id.layout_tail, "field 'layout_tail'", ConstraintLayout.class);
    target.layout_placeholder = Utils.findRequiredViewAsType(source, R.id.layout_placeholder, "field 'layout_placeholder'", ConstraintLayout.class);
    target.rcv_videos = Utils.findRequiredViewAsType(source, R.id.rcv_videos, "field 'rcv_videos'", RecyclerView.class);
    // These three use the untyped lookup, so any view class is accepted for layout_im,
    // bp_student_max_width_view and layout_group_a.
    target.layout_im = Utils.findRequiredView(source, R.id.layout_im, "field 'layout_im'");
    target.bp_student_max_width_view = Utils.findRequiredView(source, R.id.bp_student_max_width_view, "field 'bp_student_max_width_view'");
    target.layout_group_a = Utils.findRequiredView(source, R.id.layout_group_a, "field 'layout_group_a'");
    target.tv_team_a = Utils.findRequiredViewAsType(source, R.id.tv_team_a, "field 'tv_team_a'", TextView.class);
    target.tv_team_b = Utils.findRequiredViewAsType(source, R.id.tv_team_b, "field 'tv_team_b'", TextView.class);
    target.tv_team_a_score = Utils.findRequiredViewAsType(source, R.id.tv_team_a_score, "field 'tv_team_a_score'", TextView.class);
    target.tv_team_b_score = Utils.findRequiredViewAsType(source, R.id.tv_team_b_score, "field 'tv_team_b_score'", TextView.class);
    target.tv_class_time = Utils.findRequiredViewAsType(source, R.id.tv_class_time, "field 'tv_class_time'", TimeView.class);
    // Clickable views follow a four-step pattern: an untyped lookup, a cast to the field's type, a
    // saved reference for unbind, and a listener. The description string names both the field and
    // the method so that a lookup failure says which one needed the view.
    view = Utils.findRequiredView(source, R.id.im_hand_up, "field 'im_hand_up' and method 'onClick'");
    // castView throws IllegalStateException if the view found at im_hand_up is not a RotateButton,
    // so the layout must declare that class for this id.
    target.im_hand_up = Utils.castView(view, R.id.im_hand_up, "field 'im_hand_up'", RotateButton.class);
    viewImHandUp = view;
    // DebouncingOnClickListener ignores clicks that arrive before its re-enable is posted back to
    // the main thread. A rapid double tap therefore normally reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the view that was tapped. Every listener in this class calls the same
        // target.onClick, so that method has to tell the sources apart by this view, typically by
        // its id.
        target.onClick(p0);
      }
    });
    // Same pattern as the hand-up button. A tap here reaches the same onClick, with im_speak as
    // the argument.
    view = Utils.findRequiredView(source, R.id.im_speak, "field 'im_speak' and method 'onClick'");
    target.im_speak = Utils.castView(view, R.id.im_speak, "field 'im_speak'", RotateButton.class);
    viewImSpeak = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain typed lookups with no listener. Taps on these views are not routed to onClick by this
    // class.
    target.iv_class_not_start = Utils.findRequiredViewAsType(source, R.id.iv_class_not_start, "field 'iv_class_not_start'", ImageView.class);
    target.tv_class_not_start = Utils.findRequiredViewAsType(source, R.id.tv_class_not_start, "field 'tv_class_not_start'", TextView.class);
    target.class_lessons_name = Utils.findRequiredViewAsType(source, R.id.class_lessons_name, "field 'class_lessons_name'", TextView.class);
    target.bp_picture_mask_layout = Utils.findRequiredViewAsType(source, R.id.bp_picture_mask_layout, "field 'bp_picture_mask_layout'", ViewGroup.class);
    // Each of the four answer slots binds a clickable container, image and text, followed by a
    // non-clickable text-only container and text. For example, tapping the image in slot two
    // passes answer_img_two itself to onClick, not exercise_problems_answer_two, unless the image
    // does not consume the touch.
    view = Utils.findRequiredView(source, R.id.exercise_problems_answer_one, "field 'exercise_problems_answer_one' and method 'onClick'");
    target.exercise_problems_answer_one = Utils.castView(view, R.id.exercise_problems_answer_one, "field 'exercise_problems_answer_one'", ViewGroup.class);
    viewExerciseAnswerOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The image inside slot one gets its own listener, separate from its container's, so a tap on
    // it is reported with the image's id.
    view = Utils.findRequiredView(source, R.id.answer_img_one, "field 'answer_img_one' and method 'onClick'");
    target.answer_img_one = Utils.castView(view, R.id.answer_img_one, "field 'answer_img_one'", ImageView.class);
    viewAnswerImgOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The slot-one text view is also clickable and reports answer_text_one as the source.
    view = Utils.findRequiredView(source, R.id.answer_text_one, "field 'answer_text_one' and method 'onClick'");
    target.answer_text_one = Utils.castView(view, R.id.answer_text_one, "field 'answer_text_one'", TextView.class);
    viewAnswerTextOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The text-only variant of slot one has no listener, so a tap on it does not reach onClick
    // through this class.
    target.exercise_problems_answer_one_text_only = Utils.findRequiredViewAsType(source, R.id.exercise_problems_answer_one_text_only, "field 'exercise_problems_answer_one_text_only'", ViewGroup.class);
    target.answer_text_one_only = Utils.findRequiredViewAsType(source, R.id.answer_text_one_only, "field 'answer_text_one_only'", TextView.class);
    // Slot two repeats slot one's layout: container, image and text, each clickable.
    view = Utils.findRequiredView(source, R.id.exercise_problems_answer_two, "field 'exercise_problems_answer_two' and method 'onClick'");
    target.exercise_problems_answer_two = Utils.castView(view, R.id.exercise_problems_answer_two, "field 'exercise_problems_answer_two'", ViewGroup.class);
    viewExerciseAnswerTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_img_two, "field 'answer_img_two' and method 'onClick'");
    target.answer_img_two = Utils.castView(view, R.id.answer_img_two, "field 'answer_img_two'", ImageView.class);
    viewAnswerImgTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_text_two, "field 'answer_text_two' and method 'onClick'");
    target.answer_text_two = Utils.castView(view, R.id.answer_text_two, "field 'answer_text_two'", TextView.class);
    viewAnswerTextTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The text-only variant of slot two, bound without a click listener.
    target.exercise_problems_answer_two_text_only = Utils.findRequiredViewAsType(source, R.id.exercise_problems_answer_two_text_only, "field 'exercise_problems_answer_two_text_only'", ViewGroup.class);
    target.answer_text_two_only = Utils.findRequiredViewAsType(source, R.id.answer_text_two_only, "field 'answer_text_two_only'", TextView.class);
    // Slot three follows the same pattern as slots one and two.
    view = Utils.findRequiredView(source, R.id.exercise_problems_answer_three, "field 'exercise_problems_answer_three' and method 'onClick'");
    target.exercise_problems_answer_three = Utils.castView(view, R.id.exercise_problems_answer_three, "field 'exercise_problems_answer_three'", ViewGroup.class);
    viewExerciseAnswerThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_img_three, "field 'answer_img_three' and method 'onClick'");
    target.answer_img_three = Utils.castView(view, R.id.answer_img_three, "field 'answer_img_three'", ImageView.class);
    viewAnswerImgThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_text_three, "field 'answer_text_three' and method 'onClick'");
    target.answer_text_three = Utils.castView(view, R.id.answer_text_three, "field 'answer_text_three'", TextView.class);
    viewAnswerTextThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.exercise_problems_answer_three_text_only = Utils.findRequiredViewAsType(source, R.id.exercise_problems_answer_three_text_only, "field 'exercise_problems_answer_three_text_only'", ViewGroup.class);
    target.answer_text_three_only = Utils.findRequiredViewAsType(source, R.id.answer_text_three_only, "field 'answer_text_three_only'", TextView.class);
    // Slot four, the last answer slot. Its three clickable views complete the twelve answer
    // listeners.
    view = Utils.findRequiredView(source, R.id.exercise_problems_answer_four, "field 'exercise_problems_answer_four' and method 'onClick'");
    target.exercise_problems_answer_four = Utils.castView(view, R.id.exercise_problems_answer_four, "field 'exercise_problems_answer_four'", ViewGroup.class);
    viewExerciseAnswerFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_img_four, "field 'answer_img_four' and method 'onClick'");
    target.answer_img_four = Utils.castView(view, R.id.answer_img_four, "field 'answer_img_four'", ImageView.class);
    viewAnswerImgFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_text_four, "field 'answer_text_four' and method 'onClick'");
    target.answer_text_four = Utils.castView(view, R.id.answer_text_four, "field 'answer_text_four'", TextView.class);
    viewAnswerTextFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The text-only variant of slot four, bound without a click listener.
    target.exercise_problems_answer_four_text_only = Utils.findRequiredViewAsType(source, R.id.exercise_problems_answer_four_text_only, "field 'exercise_problems_answer_four_text_only'", ViewGroup.class);
    target.answer_text_four_only = Utils.findRequiredViewAsType(source, R.id.answer_text_four_only, "field 'answer_text_four_only'", TextView.class);
    // From here the field names differ from the resource ids: getCardImage comes from
    // get_card_image, and answerText below comes from answer_score_text. Renaming an id in the
    // layout requires the matching R.id reference here to change too.
    target.getCardImage = Utils.findRequiredViewAsType(source, R.id.get_card_image, "field 'getCardImage'", ImageView.class);
    target.getCardImageBg = Utils.findRequiredViewAsType(source, R.id.get_card_image_bg, "field 'getCardImageBg'", ImageView.class);
    // Despite the field's name, the view at get_card_image_layout is requested as a
    // ConstraintLayout, so a FrameLayout there would make construction throw.
    target.getCardImageFrameLayout = Utils.findRequiredViewAsType(source, R.id.get_card_image_layout, "field 'getCardImageFrameLayout'", ConstraintLayout.class);
    target.usedCardImage = Utils.findRequiredViewAsType(source, R.id.used_card_image, "field 'usedCardImage'", ImageView.class);
    target.usedCardImageLight = Utils.findRequiredViewAsType(source, R.id.used_card_image_light, "field 'usedCardImageLight'", ImageView.class);
    target.usedCardImageLayout = Utils.findRequiredViewAsType(source, R.id.used_card_image_layout, "field 'usedCardImageLayout'", ConstraintLayout.class);
    target.usingCardImage = Utils.findRequiredViewAsType(source, R.id.using_card_image, "field 'usingCardImage'", ImageView.class);
    target.usingCardImageLight = Utils.findRequiredViewAsType(source, R.id.using_card_image_light, "field 'usingCardImageLight'", ImageView.class);
    target.usingCardImageLayout = Utils.findRequiredViewAsType(source, R.id.using_card_image_layout, "field 'usingCardImageLayout'", ConstraintLayout.class);
    target.usingCardTextBgLayout = Utils.findRequiredViewAsType(source, R.id.using_card_text_bg_layout, "field 'usingCardTextBgLayout'", ConstraintLayout.class);
    target.usingCardTextBgTitle = Utils.findRequiredViewAsType(source, R.id.using_card_text_bg_title, "field 'usingCardTextBgTitle'", TextView.class);
    target.usingCardTextBgContent = Utils.findRequiredViewAsType(source, R.id.using_card_text_bg_content, "field 'usingCardTextBgContent'", TextView.class);
    target.bgRed = Utils.findRequiredViewAsType(source, R.id.bg_red, "field 'bgRed'", ImageView.class);
    target.bompImage = Utils.findRequiredViewAsType(source, R.id.bomp_image, "field 'bompImage'", ImageView.class);
    // my_card_list_frame must be a FrameLayout and my_card_list a RecyclerView, each checked by
    // the typed lookup.
    target.my_card_list_frame = Utils.findRequiredViewAsType(source, R.id.my_card_list_frame, "field 'my_card_list_frame'", FrameLayout.class);
    target.my_card_list = Utils.findRequiredViewAsType(source, R.id.my_card_list, "field 'my_card_list'", RecyclerView.class);
    // Requested as the custom AnswerTimeView class, so the layout must declare exactly that class
    // or a subclass of it for exercise_problems_time.
    target.exercise_problems_time = Utils.findRequiredViewAsType(source, R.id.exercise_problems_time, "field 'exercise_problems_time'", AnswerTimeView.class);
    target.exercise_problems_layout = Utils.findRequiredViewAsType(source, R.id.exercise_problems_layout, "field 'exercise_problems_layout'", ConstraintLayout.class);
    target.exercise_problems_answer_mask_layout = Utils.findRequiredViewAsType(source, R.id.exercise_problems_answer_mask_layout, "field 'exercise_problems_answer_mask_layout'", ConstraintLayout.class);
    target.exercise_problems_title = Utils.findRequiredViewAsType(source, R.id.exercise_problems_title, "field 'exercise_problems_title'", TextView.class);
    target.exercise_problems_score = Utils.findRequiredViewAsType(source, R.id.exercise_problems_score, "field 'exercise_problems_score'", TextView.class);
    target.answerImage = Utils.findRequiredViewAsType(source, R.id.answer_image, "field 'answerImage'", ImageView.class);
    // The field answerText is bound to the id answer_score_text, not to an id named answer_text.
    target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_score_text, "field 'answerText'", TextView.class);
    target.imagePoint = Utils.findRequiredViewAsType(source, R.id.image_point, "field 'imagePoint'", ImageView.class);
    target.tip_teacher_leave = Utils.findRequiredViewAsType(source, R.id.tip_teacher_leave, "field 'tip_teacher_leave'", TextView.class);
    // iv_float is bound only for its click: the activity has no field for it. viewIvFloat is
    // therefore the only reference this class keeps, and the description string mentions just the
    // method.
    viewIvFloat = Utils.findRequiredView(source, R.id.iv_float, "method 'onClick'");
    viewIvFloat.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases everything bound by the constructor. It must be called at most once and only after a
   * successful construction.
   */
  @Override
  public void unbind() {
    BreakoutClassActivity target = this.target;
    // A repeated call fails fast instead of dereferencing view fields that were already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other work, so even if a later step throws, a further call
    // still sees the bindings as cleared.
    this.target = null;

    // Nulling the activity's view fields drops its references to the view hierarchy. Any activity
    // code that runs after unbind will see null in these fields.
    target.breakout_class2 = null;
    target.image_layout = null;
    target.layout_tail = null;
    target.layout_placeholder = null;
    target.rcv_videos = null;
    target.layout_im = null;
    target.bp_student_max_width_view = null;
    target.layout_group_a = null;
    target.tv_team_a = null;
    target.tv_team_b = null;
    target.tv_team_a_score = null;
    target.tv_team_b_score = null;
    target.tv_class_time = null;
    target.im_hand_up = null;
    target.im_speak = null;
    target.iv_class_not_start = null;
    target.tv_class_not_start = null;
    target.class_lessons_name = null;
    target.bp_picture_mask_layout = null;
    target.exercise_problems_answer_one = null;
    target.answer_img_one = null;
    target.answer_text_one = null;
    target.exercise_problems_answer_one_text_only = null;
    target.answer_text_one_only = null;
    target.exercise_problems_answer_two = null;
    target.answer_img_two = null;
    target.answer_text_two = null;
    target.exercise_problems_answer_two_text_only = null;
    target.answer_text_two_only = null;
    target.exercise_problems_answer_three = null;
    target.answer_img_three = null;
    target.answer_text_three = null;
    target.exercise_problems_answer_three_text_only = null;
    target.answer_text_three_only = null;
    target.exercise_problems_answer_four = null;
    target.answer_img_four = null;
    target.answer_text_four = null;
    target.exercise_problems_answer_four_text_only = null;
    target.answer_text_four_only = null;
    target.getCardImage = null;
    target.getCardImageBg = null;
    target.getCardImageFrameLayout = null;
    target.usedCardImage = null;
    target.usedCardImageLight = null;
    target.usedCardImageLayout = null;
    target.usingCardImage = null;
    target.usingCardImageLight = null;
    target.usingCardImageLayout = null;
    target.usingCardTextBgLayout = null;
    target.usingCardTextBgTitle = null;
    target.usingCardTextBgContent = null;
    target.bgRed = null;
    target.bompImage = null;
    target.my_card_list_frame = null;
    target.my_card_list = null;
    target.exercise_problems_time = null;
    target.exercise_problems_layout = null;
    target.exercise_problems_answer_mask_layout = null;
    target.exercise_problems_title = null;
    target.exercise_problems_score = null;
    target.answerImage = null;
    target.answerText = null;
    target.imagePoint = null;
    target.tip_teacher_leave = null;

    // Each anonymous listener captures the final target parameter. Removing the listeners stops
    // the views from keeping the activity reachable through them. The fields are non-null here
    // because the constructor assigns all fifteen before returning.
    viewImHandUp.setOnClickListener(null);
    viewImHandUp = null;
    viewImSpeak.setOnClickListener(null);
    viewImSpeak = null;
    viewExerciseAnswerOne.setOnClickListener(null);
    viewExerciseAnswerOne = null;
    viewAnswerImgOne.setOnClickListener(null);
    viewAnswerImgOne = null;
    viewAnswerTextOne.setOnClickListener(null);
    viewAnswerTextOne = null;
    viewExerciseAnswerTwo.setOnClickListener(null);
    viewExerciseAnswerTwo = null;
    viewAnswerImgTwo.setOnClickListener(null);
    viewAnswerImgTwo = null;
    viewAnswerTextTwo.setOnClickListener(null);
    viewAnswerTextTwo = null;
    viewExerciseAnswerThree.setOnClickListener(null);
    viewExerciseAnswerThree = null;
    viewAnswerImgThree.setOnClickListener(null);
    viewAnswerImgThree = null;
    viewAnswerTextThree.setOnClickListener(null);
    viewAnswerTextThree = null;
    viewExerciseAnswerFour.setOnClickListener(null);
    viewExerciseAnswerFour = null;
    viewAnswerImgFour.setOnClickListener(null);
    viewAnswerImgFour = null;
    viewAnswerTextFour.setOnClickListener(null);
    viewAnswerTextFour = null;
    // iv_float's listener is removed through this saved reference, since it has no field on the
    // activity.
    viewIvFloat.setOnClickListener(null);
    viewIvFloat = null;

    // The superclass clears its own bindings last, mirroring the constructor, where it bound them
    // first.
    super.unbind();
  }
}
