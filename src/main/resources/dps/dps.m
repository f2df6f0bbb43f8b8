function [R, H] = dps(A, levels, labs)
% DPS  Splits the rows of A into 2^levels folds that each cover the data as the whole does.
%   [R, H] = dps(A, levels, labs): H(i,k) is the group, 1 to 2^i, of row k after i halvings,
%   and R = H(end,:) its fold. levels defaults to 3, and labs, the class of each row, to one
%   class for all. A char argument is read as the number or matrix it writes.
if nargin < 2, levels = []; end
if nargin < 3, labs = []; end
if ischar(A), A = str2num(A); end
if ischar(levels), levels = str2num(levels); end
if ischar(labs), labs = str2num(labs); end
if isempty(levels), levels = 3; end
n = size(A, 1);
if isempty(labs), labs = ones(n, 1); end
labs = labs(:);
H = zeros(levels, n);
g = ones(1, n);
for i = 1:levels
  for j = unique(g)
    m = find(g == j);
    H(i, m) = 2 * j - 2 + split(A, labs, m);
  end
  g = H(i, :);
end
R = H(end, :);

function half = split(A, labs, m)
% The half, 1 or 2, of each member of group m: each class is halved on its own.
half = zeros(size(m));
for c = unique(labs(m))'
  in = labs(m)' == c;
  X = A(m(in), :);
  D = sqrt(sum((permute(X, [1 3 2]) - permute(X, [3 1 2])) .^ 2, 3));
  D(logical(eye(size(D)))) = Inf;
  s = zeros(1, size(X, 1));
  while sum(s == 0) >= 2
    E = D;
    E(s > 0, :) = Inf;
    E(:, s > 0) = Inf;
    [~, at] = min(E(:));
    [q, p] = ind2sub(size(E), at);
    % The nearest pair is parted the way round that gives the larger sum of mean distances to
    % the class's rows already in each half; with none placed (NaN) the first by row, p, goes
    % to the first half.
    swap = far(D, p, s, 2) + far(D, q, s, 1) > far(D, p, s, 1) + far(D, q, s, 2);
    s([p q]) = [1 2] + swap * [1 -1];
  end
  % A row left over goes to the smaller half of the group, or if they are even to the half
  % whose rows of its class lie farther from it on average.
  r = find(s == 0);
  if ~isempty(r)
    b = sum(half == 1) - sum(half == 2);
    s(r) = 1 + (b > 0 || b == 0 && far(D, r, s, 2) > far(D, r, s, 1));
  end
  half(in) = s;
end

function d = far(D, k, s, h)
% The mean distance of row k of its class to the class's rows in half h; NaN where there are none.
d = sum(D(k, s == h)) / sum(s == h);
