package WeltaTra;

/** The parent whose ids an argument gives (Users through teams, Updates through items): its level is not paged. */
enum UpdateKind {
    TEAM, ITEM
}
