/*
 * Feeds a ViewPager2 from a fixed list of prebuilt watermark pages; each position returns the
 * fragment already at that index rather than building a new one.
 */
package app.watermark;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.watermark.fragment.WaterMarkFragment;

import java.util.List;

public class WaterMarkPagerAdapter extends FragmentStateAdapter {

	public List<WaterMarkFragment> fragments;

	public WaterMarkPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<WaterMarkFragment> fragments) {
		super(fragmentManager, lifecycle);
		this.fragments = fragments;
	}

	@NonNull
	@Override
	public Fragment createFragment(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemCount() {
		// A null list yields no pages.
		return fragments == null ? 0 : fragments.size();
	}

}
