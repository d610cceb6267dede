package app.net.dispatch;

/**
 * Carries a screen (target) to the reply handler that answers it; kind says which screen: 20
 * ArenaHistoryFragment, 24 ClanBansFragment, 25 ClanWarHistoryFragment, 29 MailListFragment (the
 * handlers cast target back). Other kinds (13, 22, 26, 27, 28) are callbacks whose interfaces
 * their callers' owners add here.
 */
public final class RuleFileLoader {
    public final Object target;
    public final int kind;

    public RuleFileLoader(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
