/*
 * While a group animates, its child rows are replaced by zero-height spacers and one DummyView
 * whose height a ValueAnimator drives. expandGroupWithAnimation marks the group and then expands
 * it for real. collapseGroupWithAnimation only marks the group and refreshes; the group truly
 * collapses when the animation ends. Per-group state lives in GroupInfo inside the adapter, which
 * reaches back to the list after setAdapter links them. A plain adapter or an off-screen group
 * header makes both calls fall back to a plain expand or collapse.
 */
package kr.co.telvonix.nim.view.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 그룹을 펼치고 접을 때 자식 행들이 높이 애니메이션으로 나타나고 사라지는 ExpandableListView.
 * 어댑터는 AnimatedExpandableListAdapter 를 상속해 getRealChildView / getRealChildrenCount 를 구현한다.
 * 애니메이션 중인 그룹은 자식 행 대신 자식들을 그려 담은 행 하나(DummyView)의 높이를 바꿔 보여준다.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Only an animating adapter gets the back link, which it uses to collapse the group when a
        // collapse animation ends.
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
            this.adapter.setParent(this);
        } else {
            this.adapter = null;
        }
    }

    /**
     * 그룹을 애니메이션과 함께 펼친다.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter == null || !isGroupHeaderVisible(groupPos)) {
            return expandGroup(groupPos);
        }
        // The group is marked before expandGroup, so the child rows built afterwards come from the
        // dummy path, starting at height 0.
        adapter.startAnimation(groupPos, true, 0);
        return expandGroup(groupPos);
    }

    /**
     * 그룹을 애니메이션과 함께 접는다. 애니메이션이 끝나면 실제로 접힌다.
     */
    public boolean collapseGroupWithAnimation(int groupPos) {
        if (adapter == null || !isGroupHeaderVisible(groupPos)) {
            return collapseGroup(groupPos);
        }
        // 화면 맨 위가 이 그룹의 자식이면 그 자식부터 접히는 모습을 보여준다
        long packedPos = getExpandableListPosition(getFirstVisiblePosition());
        // getPackedPositionChild returns -1 when the top visible row is a group header.
        int firstChildPos = getPackedPositionChild(packedPos);
        if (firstChildPos == -1 || getPackedPositionGroup(packedPos) != groupPos) {
            firstChildPos = 0;
        }
        adapter.startAnimation(groupPos, false, firstChildPos);
        // The group is still expanded here; the refresh makes the list rebuild its child rows as
        // spacers plus one DummyView.
        adapter.notifyDataSetChanged();
        // Reports the current state, which has not changed yet, since the real collapse happens in
        // onAnimationEnd.
        return isGroupExpanded(groupPos);
    }

    /**
     * 그룹 헤더가 화면 안(아래 끝 위)에 있을 때만 애니메이션한다.
     */
    private boolean isGroupHeaderVisible(int groupPos) {
        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        int childIndex = groupFlatPos - getFirstVisiblePosition();
        // Rejects a -1 flat position and headers outside the attached rows.
        if (groupFlatPos == -1 || childIndex < 0 || childIndex >= getChildCount()) {
            return false;
        }
        // A header whose bottom reaches the list's bottom edge leaves no room to show children, so
        // it counts as not visible.
        return getChildAt(childIndex).getBottom() < getHeight();
    }

    /**
     * 애니메이션을 지원하는 어댑터
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Two view types keep recycled real rows and DummyViews from being handed to the wrong
         * path as convertView.
         */
        private static final int CHILD_TYPE_REAL = 0;
        private static final int CHILD_TYPE_DUMMY = 1;

        /**
         * Keyed by group position and created on demand by getGroupInfo, so each group starts out
         * not animating.
         */
        private final SparseArray<GroupInfo> groupInfo = new SparseArray<>();
        private AnimatedExpandableListView parent;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        private void setParent(AnimatedExpandableListView parent) {
            this.parent = parent;
        }

        private GroupInfo getGroupInfo(int groupPosition) {
            GroupInfo info = groupInfo.get(groupPosition);
            if (info == null) {
                info = new GroupInfo();
                groupInfo.put(groupPosition, info);
            }
            return info;
        }

        private void startAnimation(int groupPosition, boolean expanding, int firstChildPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            info.animating = true;
            info.expanding = expanding;
            info.firstChildPosition = firstChildPosition;
            info.started = false;
        }

        private void stopAnimation(int groupPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            info.animating = false;
            info.dummyView = null;
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return getGroupInfo(groupPosition).animating ? CHILD_TYPE_DUMMY : CHILD_TYPE_REAL;
        }

        @Override
        public final int getChildTypeCount() {
            return 2;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            if (info.animating) {
                // Rows before the first animated child plus one DummyView: firstChildPosition 3
                // gives 4 rows, with rows 0 to 2 at height 0 and row 3 as the dummy.
                return info.firstChildPosition + 1;
            }
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final GroupInfo info = getGroupInfo(groupPosition);
            if (!info.animating) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }

            if (!(convertView instanceof DummyView)) {
                convertView = new DummyView(parent.getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
            // 화면 위로 지나간 자식들은 높이 0
            if (childPosition < info.firstChildPosition) {
                convertView.getLayoutParams().height = 0;
                return convertView;
            }

            // 실제 자식 행들을 측정해 담는다 (화면 높이를 넘으면 나머지는 평균 높이로 계산)
            DummyView dummyView = (DummyView) convertView;
            dummyView.clearViews();
            // Children are measured at exactly the list width and with unlimited height, because
            // they are not attached to the list.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            int clipHeight = parent.getHeight();
            int count = getRealChildrenCount(groupPosition);
            for (int i = info.firstChildPosition; i < count; i++) {
                View childView = getRealChildView(groupPosition, i, i == count - 1, null, parent);
                childView.measure(widthSpec, heightSpec);
                totalHeight += childView.getMeasuredHeight();
                dummyView.addFakeView(childView);
                if (totalHeight >= clipHeight) {
                    // Stops once the measured rows fill the list and estimates the rest from their
                    // average. With a list height of 1000, first child 0, rows of 300 and 10
                    // children, the loop stops at i 3 with 1200, then adds 6 times 300 for a total
                    // of 3000.
                    totalHeight += (count - i - 1) * (totalHeight / (i - info.firstChildPosition + 1));
                    break;
                }
            }
            // The most recently bound DummyView is the one the running animator resizes.
            info.dummyView = dummyView;

            // The animator is created only on the first bind of a run; later rebinds reuse
            // currentHeight, so the height does not jump.
            if (!info.started) {
                info.started = true;
                info.currentHeight = info.expanding ? 0 : totalHeight;
                // Expanding runs from 0 to totalHeight and collapsing from totalHeight to 0, over
                // 300 ms.
                ValueAnimator animator = ValueAnimator.ofInt(info.currentHeight, info.expanding ? totalHeight : 0);
                animator.setDuration(ANIMATION_DURATION);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame sets the new height and asks for layout, so the list rows
                        // below move with it.
                        info.currentHeight = (Integer) animation.getAnimatedValue();
                        if (info.dummyView != null) {
                            info.dummyView.getLayoutParams().height = info.currentHeight;
                            info.dummyView.requestLayout();
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The flag is cleared first so that collapseGroup and the refresh rebuild
                        // real rows; for a collapse, this is where the group actually closes.
                        stopAnimation(groupPosition);
                        if (!info.expanding && AnimatedExpandableListAdapter.this.parent != null) {
                            AnimatedExpandableListAdapter.this.parent.collapseGroup(groupPosition);
                        }
                        notifyDataSetChanged();
                    }
                });
                animator.start();
            }
            dummyView.getLayoutParams().height = info.currentHeight;
            return dummyView;
        }
    }

    private static class GroupInfo {
        boolean animating = false;
        boolean expanding = false;
        /**
         * Tells whether the animator for the current run already exists; startAnimation resets it
         * for each new run.
         */
        boolean started = false;
        int firstChildPosition;
        int currentHeight;
        DummyView dummyView;
    }

    /**
     * 애니메이션 동안 자식 행들을 차례로 그려 보여주는 행
     */
    private static class DummyView extends View {
        private final List<View> views = new ArrayList<>();

        DummyView(Context context) {
            super(context);
        }

        void addFakeView(View childView) {
            // These child views have no parent to lay them out, so each one is laid out at its
            // measured size before drawing.
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            views.add(childView);
        }

        void clearViews() {
            views.clear();
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            canvas.save();
            // Clipping to the current animated height hides rows that do not fit yet.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            for (View v : views) {
                v.draw(canvas);
                // Shifting the canvas by each child's height stacks the rows, and restore undoes
                // all the shifts.
                canvas.translate(0, v.getMeasuredHeight());
            }
            canvas.restore();
        }
    }
}
