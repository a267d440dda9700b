// Stands in for the app's backend service: news (categories, lists, details, likes), comments and
// their replies, reports, and notices.
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.pageOf;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.Store.Account;
import backend.Store.Comment;
import backend.Store.News;
import backend.Store.Reply;
import backend.Store.Report;
import backend.Store.SeedCategory;
import backend.Store.SeedNews;
import backend.Store.SeedNotice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class NewsApi {

    static final int MAX_TEXT = 300;

    private final Store s;

    NewsApi(Store store) {
        this.s = store;
    }

    /** user/cat/querytree: {"children":[{catId, catName}]}. */
    Object categories(Req r) {
        List<Object> children = new ArrayList<>();
        for (SeedCategory c : s.seed.categories) {
            children.add(obj("catId", c.catId, "catName", c.catName));
        }
        return obj("children", children);
    }

    /** user/news/list: catId ("" for all), keyWord, page, pageSize → {"page","newsList"}. */
    Object list(Req r) {
        String catId = r.str("catId").trim();
        String keyWord = r.str("keyWord").trim();
        List<News> found = new ArrayList<>();
        for (News n : s.news.values()) {
            if (!catId.isEmpty() && !catId.equals(n.seed.catId)) {
                continue;
            }
            if (!keyWord.isEmpty() && !n.seed.title.contains(keyWord) && !n.seed.excerpt.contains(keyWord)) {
                continue;
            }
            found.add(n);
        }
        found.sort(Comparator.comparing((News n) -> n.seed.createTime).reversed());
        return pageOf(found, r, "newsList", this::listItem);
    }

    private Map<String, Object> listItem(News n) {
        SeedNews d = n.seed;
        return obj("id", d.id,
                "catId", d.catId,
                "title", d.title,
                "excerpt", d.excerpt,
                "newsImg", s.url(d.img),
                "author", d.author,
                "createTime", d.createTime,
                "collectNum", n.likedBy.size(),
                "commentNum", commentCount(d.id));
    }

    /** news/front/detail: newsId → the article with detail.detail (HTML). */
    Object detail(Req r) {
        News n = news(r.str("newsId"));
        SeedNews d = n.seed;
        return obj("id", d.id,
                "catId", d.catId,
                "title", d.title,
                "author", d.author,
                "editor", d.editor,
                "createTime", d.createTime,
                "excerpt", d.excerpt,
                "newsImg", s.url(d.img),
                "collectNum", n.likedBy.size(),
                "commentNum", commentCount(d.id),
                "detail", obj("detail", d.detail.replace("src=\"/commune/", "src=\"" + s.baseUrl + "/commune/")));
    }

    private News news(String id) {
        if (id == null || id.trim().isEmpty()) {
            throw ApiError.bad("参数错误");
        }
        News n = s.news.get(id.trim());
        if (n == null) {
            throw new ApiError(404, "资讯不存在");
        }
        return n;
    }

    private int commentCount(String newsId) {
        int n = 0;
        for (Comment c : s.comments.values()) {
            if (c.newsId.equals(newsId)) {
                n++;
            }
        }
        return n;
    }

    /** news/newsClick: {"status": whether this user likes the article}. */
    Object isLiked(Req r) {
        Account a = s.requireUser(r);
        News n = news(r.str("newsId"));
        return obj("status", n.likedBy.contains(a.userId));
    }

    /** news/addOrUpdateClick: toggles the like → {"status": the new state}. */
    Object toggleLike(Req r) {
        Account a = s.requireUser(r);
        News n = news(r.str("newsId"));
        boolean liked;
        if (n.likedBy.remove(a.userId)) {
            liked = false;
        } else {
            n.likedBy.add(a.userId);
            liked = true;
        }
        return obj("status", liked, "collectNum", n.likedBy.size());
    }

    // ---------------------------------------------------------------- comments

    /** news/selectCommentList: userId (optional), newsId, page, pageSize → {"page","commentList"}. */
    Object comments(Req r) {
        News n = news(r.str("newsId"));
        String viewer = r.str("userId");
        List<Comment> found = new ArrayList<>();
        for (Comment c : s.comments.values()) {
            if (c.newsId.equals(n.seed.id)) {
                found.add(c);
            }
        }
        Collections.reverse(found);
        return pageOf(found, r, "commentList", c -> {
            Account author = s.accounts.get(c.userId);
            return obj("commentId", c.commentId,
                    "newsId", c.newsId,
                    "userId", c.userId,
                    "name", Store.displayName(author),
                    "userIcon", author == null ? "" : author.userIcon,
                    "commentContext", c.content,
                    "createTime", Store.format(c.createTime),
                    "replayNum", replyCount(c.commentId),
                    "clickNum", c.likedBy.size(),
                    "click", c.likedBy.contains(viewer) ? 1 : 0);
        });
    }

    private int replyCount(String commentId) {
        int n = 0;
        for (Reply p : s.replies.values()) {
            if (p.commentId.equals(commentId)) {
                n++;
            }
        }
        return n;
    }

    /** news/newsDetailComment: newsId, commentContext → true. */
    Object addComment(Req r) {
        Account a = s.requireUser(r);
        News n = news(r.str("newsId"));
        String text = text(r, "commentContext", "请输入评论内容");
        Comment c = new Comment();
        c.commentId = s.newId("CM");
        c.newsId = n.seed.id;
        c.userId = a.userId;
        c.content = text;
        c.createTime = Store.now();
        s.comments.put(c.commentId, c);
        return true;
    }

    /** news/commentClick: toggles the like on a comment → true when now liked. */
    Object toggleCommentLike(Req r) {
        Account a = s.requireUser(r);
        Comment c = comment(r.str("commentId"));
        if (c.likedBy.remove(a.userId)) {
            return false;
        }
        c.likedBy.add(a.userId);
        return true;
    }

    private Comment comment(String id) {
        if (id == null || id.trim().isEmpty()) {
            throw ApiError.bad("参数错误");
        }
        Comment c = s.comments.get(id.trim());
        if (c == null) {
            throw new ApiError(404, "评论不存在");
        }
        return c;
    }

    /** news/commentReplay: commentId, replayContext → true. */
    Object replyToComment(Req r) {
        Account a = s.requireUser(r);
        Comment c = comment(r.str("commentId"));
        addReply(a, c.commentId, null, text(r, "replayContext", "请输入回复内容"));
        return true;
    }

    /** news/commentSecondReplay: replayId, replayContext → true (a reply under the same comment). */
    Object replyToReply(Req r) {
        Account a = s.requireUser(r);
        String id = r.need("replayId", "参数错误");
        Reply parent = s.replies.get(id);
        if (parent == null) {
            throw new ApiError(404, "回复不存在");
        }
        addReply(a, parent.commentId, parent, text(r, "replayContext", "请输入回复内容"));
        return true;
    }

    private void addReply(Account a, String commentId, Reply parent, String text) {
        Reply p = new Reply();
        p.replayId = s.newId("RP");
        p.commentId = commentId;
        p.parentId = parent == null ? null : parent.replayId;
        p.userId = a.userId;
        p.reUserId = parent == null ? null : parent.userId;
        p.content = text;
        p.createTime = Store.now();
        s.replies.put(p.replayId, p);
    }

    /**
     * news/selectCommentReplayList: commentId, page, pageSize → {"page","replayList"}, oldest first;
     * a reply to a reply names the user it answers (reUserName).
     */
    Object replies(Req r) {
        Comment c = comment(r.str("commentId"));
        List<Reply> found = new ArrayList<>();
        for (Reply p : s.replies.values()) {
            if (p.commentId.equals(c.commentId)) {
                found.add(p);
            }
        }
        return pageOf(found, r, "replayList", p -> {
            Account author = s.accounts.get(p.userId);
            Account to = p.reUserId == null ? null : s.accounts.get(p.reUserId);
            return obj("replayId", p.replayId,
                    "commentId", p.commentId,
                    "userId", p.userId,
                    "name", Store.displayName(author),
                    "userIcon", author == null ? "" : author.userIcon,
                    "replayContext", p.content,
                    "createTime", Store.format(p.createTime),
                    "replayNum", answers(p.replayId),
                    "reUserId", p.reUserId == null ? "" : p.reUserId,
                    "reUserName", Store.displayName(to));
        });
    }

    private int answers(String replayId) {
        int n = 0;
        for (Reply p : s.replies.values()) {
            if (replayId.equals(p.parentId)) {
                n++;
            }
        }
        return n;
    }

    private static String text(Req r, String key, String emptyMsg) {
        String text = r.need(key, emptyMsg);
        if (text.length() > MAX_TEXT) {
            throw ApiError.bad("内容不能超过" + MAX_TEXT + "字");
        }
        return text;
    }

    // ---------------------------------------------------------------- reports and notices

    /** report: typeId (a comment, reply, ad or ad reply), commentTypeEnum, reportTypeEnum → true. */
    Object report(Req r) {
        Account a = s.requireUser(r);
        String typeId = r.need("typeId", "参数错误");
        String contentType = r.need("commentTypeEnum", "参数错误");
        String reason = r.need("reportTypeEnum", "请选择举报类型");
        if (!s.comments.containsKey(typeId) && !s.replies.containsKey(typeId)
                && !s.ads.containsKey(typeId) && !s.adReplies.containsKey(typeId)) {
            throw new ApiError(404, "举报的内容不存在");
        }
        for (Report old : s.reports) {
            if (old.userId.equals(a.userId) && old.typeId.equals(typeId)) {
                throw ApiError.bad("您已举报过该内容");
            }
        }
        Report rep = new Report();
        rep.userId = a.userId;
        rep.typeId = typeId;
        rep.commentTypeEnum = contentType;
        rep.reportTypeEnum = reason;
        rep.createTime = Store.now();
        s.reports.add(rep);
        return true;
    }

    /** notice/query: noticeType (absent for all) → a list, newest first. */
    Object notices(Req r) {
        String type = r.str("noticeType").trim();
        List<SeedNotice> found = new ArrayList<>();
        for (SeedNotice n : s.seed.notices) {
            if (type.isEmpty() || type.equals(n.noticeType)) {
                found.add(n);
            }
        }
        found.sort(Comparator.comparing((SeedNotice n) -> n.publishTime).reversed());
        List<Object> out = new ArrayList<>();
        for (SeedNotice n : found) {
            out.add(obj("noticeId", n.noticeId,
                    "noticeType", n.noticeType,
                    "title", n.title,
                    "content", n.content,
                    "publishTime", n.publishTime,
                    "publisher", n.publisher));
        }
        return out;
    }
}
